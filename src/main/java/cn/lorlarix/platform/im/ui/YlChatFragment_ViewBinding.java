/*
 * Binds YlChatFragment's views from its inflated root view. It finds each required view by ID,
 * stores it in the fragment's fields, adds debounced click handlers to the tip-setting and
 * unread-count layouts, and adds a touch handler to the touch filter view. The views that get
 * listeners are also kept in this object's own fields, so unbind can detach the listeners after it
 * clears the fragment's fields. unbind works once; a second call throws IllegalStateException.
 */
package cn.lorlarix.platform.im.ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.im.widget.ChatInputActionBar;

public class YlChatFragment_ViewBinding<T extends YlChatFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are already cleared.
   */
  protected T target;

  private View tipSettingView;

  private View unreadCountView;

  /**
   * The touch filter view is held only here, since the fragment has no field for it, so this
   * reference is the only way unbind can reach it.
   */
  private View touchFilterView;

  public YlChatFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.mChatInput = Utils.findRequiredViewAsType(source, R.id.yl_layout_bar_bottom, "field 'mChatInput'", ChatInputActionBar.class);
    target.yl_listview = Utils.findRequiredViewAsType(source, R.id.yl_listview, "field 'yl_listview'", RecyclerView.class);
    target.yl_tv_tip = Utils.findRequiredViewAsType(source, R.id.yl_tv_tip, "field 'yl_tv_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yl_layout_tip_setting, "field 'yl_layout_tip_setting' and method 'onClickTipSetting'");
    target.yl_layout_tip_setting = view;
    tipSettingView = view;
    // Debounced, so rapid repeat taps do not call onClickTipSetting several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTipSetting(p0);
      }
    });
    target.yl_layout_keyboard = Utils.findRequiredViewAsType(source, R.id.yl_layout_keyboard, "field 'yl_layout_keyboard'", KeyboardListenRelativeLayout.class);
    target.yl_tv_unread_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_unread_count, "field 'yl_tv_unread_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yl_layout_unread_count, "field 'yl_layout_unread_count' and method 'onClickUnreadText'");
    target.yl_layout_unread_count = view;
    unreadCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnreadText(p0);
      }
    });
    // This view gets only a touch listener; the fragment's return value decides whether each touch
    // is consumed.
    view = Utils.findRequiredView(source, R.id.yl_view_touch_filter, "method 'onViewFilterTouchEvent'");
    touchFilterView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewFilterTouchEvent(p0,p1);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and checks it first, so a repeated unbind fails fast before
    // touching any field.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChatInput = null;
    target.yl_listview = null;
    target.yl_tv_tip = null;
    target.yl_layout_tip_setting = null;
    target.yl_layout_keyboard = null;
    target.yl_tv_unread_count = null;
    target.yl_layout_unread_count = null;

    // Listeners are removed through the binding's own view references, because the fragment's
    // fields are already null by this point.
    tipSettingView.setOnClickListener(null);
    tipSettingView = null;
    unreadCountView.setOnClickListener(null);
    unreadCountView = null;
    touchFilterView.setOnTouchListener(null);
    touchFilterView = null;

    // Clearing target makes any later unbind throw.
    this.target = null;
  }
}
