/*
 * Connects the user profile fragment's fields and click handlers to views in an inflated layout
 * through ButterKnife, and undoes that connection. The constructor looks up each required view in
 * source by resource id and casts it to the field's type. Four of those views also get a
 * debouncing click listener that forwards the click to a handler method on the target. Those four
 * views are also kept in private fields so unbind can detach their listeners later. Call unbind at
 * most once after construction: it nulls target last, so a second call throws.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.user.widget.ShowCommentView;
import cn.lorlarix.platform.user.widget.UserProfileHeaderViewLatest;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;

public class YlUserProfileFragment_ViewBinding<T extends YlUserProfileFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; null after unbind, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener, because the matching target field is
   * nulled before the listeners are cleared.
   */
  private View groupView;

  private View studioNameView;

  private View chatView;

  private View attentionView;

  public YlUserProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.yl_view_profile_header = Utils.findRequiredViewAsType(source, R.id.yl_view_profile_header, "field 'yl_view_profile_header'", UserProfileHeaderViewLatest.class);
    target.yl_view_item_tag = Utils.findRequiredViewAsType(source, R.id.yl_view_item_tag, "field 'yl_view_item_tag'", AlignLeftItemView.class);
    target.yl_view_item_occupation = Utils.findRequiredViewAsType(source, R.id.yl_view_item_occupation, "field 'yl_view_item_occupation'", AlignLeftItemView.class);
    target.yl_view_item_sign = Utils.findRequiredViewAsType(source, R.id.yl_view_item_sign, "field 'yl_view_item_sign'", AlignLeftItemView.class);
    target.yl_view_item_register_time = Utils.findRequiredViewAsType(source, R.id.yl_view_item_register_time, "field 'yl_view_item_register_time'", AlignLeftItemView.class);
    // Reused for each view that needs both a field and a listener. The lookup's description names
    // both the field and the method, so a missing id reports both of them.
    View view;
    view = Utils.findRequiredView(source, R.id.yl_view_item_group, "field 'yl_view_item_group' and method 'onClickJoinGroup'");
    target.yl_view_item_group = Utils.castView(view, R.id.yl_view_item_group, "field 'yl_view_item_group'", AlignLeftItemView.class);
    groupView = view;
    // ButterKnife's debouncing listener drops clicks that come in before it re-enables itself, so
    // a rapid double tap normally reaches onClickJoinGroup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoinGroup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_studio_name, "field 'yl_view_studio_name' and method 'onClickJoinStudioName'");
    target.yl_view_studio_name = Utils.castView(view, R.id.yl_view_studio_name, "field 'yl_view_studio_name'", AlignLeftItemView.class);
    studioNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoinStudioName(p0);
      }
    });
    target.show_comment = Utils.findRequiredViewAsType(source, R.id.show_comment, "field 'show_comment'", ShowCommentView.class);
    target.yl_scrollview_main = Utils.findRequiredViewAsType(source, R.id.yl_scrollview_main, "field 'yl_scrollview_main'", ObservableScrollView.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.yl_rl_chat = Utils.findRequiredView(source, R.id.yl_rl_chat, "field 'yl_rl_chat'");
    view = Utils.findRequiredView(source, R.id.yl_tv_chat, "field 'yl_tv_chat' and method 'onClickChat'");
    target.yl_tv_chat = Utils.castView(view, R.id.yl_tv_chat, "field 'yl_tv_chat'", TextView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_tv_attention, "field 'yl_tv_attention' and method 'onClickAttentionAction'");
    target.yl_tv_attention = Utils.castView(view, R.id.yl_tv_attention, "field 'yl_tv_attention'", TextView.class);
    attentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttentionAction(p0);
      }
    });
    target.yl_layout_userdr = Utils.findRequiredView(source, R.id.yl_layout_userdr, "field 'yl_layout_userdr'");
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.yl_ad_user_other = Utils.findRequiredViewAsType(source, R.id.yl_ad_user_other, "field 'yl_ad_user_other'", AdGroupLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.yl_view_profile_header = null;
    target.yl_view_item_tag = null;
    target.yl_view_item_occupation = null;
    target.yl_view_item_sign = null;
    target.yl_view_item_register_time = null;
    target.yl_view_item_group = null;
    target.yl_view_studio_name = null;
    target.show_comment = null;
    target.yl_scrollview_main = null;
    target.yl_rl_chat = null;
    target.yl_tv_chat = null;
    target.yl_tv_attention = null;
    target.yl_layout_userdr = null;
    target.yl_layout_loading = null;
    target.yl_ad_user_other = null;

    // Removing the listeners drops the anonymous classes that still hold the final target captured
    // in the constructor.
    groupView.setOnClickListener(null);
    groupView = null;
    studioNameView.setOnClickListener(null);
    studioNameView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    attentionView.setOnClickListener(null);
    attentionView = null;

    // Cleared last so the guard above fires on any later call.
    this.target = null;
  }
}
