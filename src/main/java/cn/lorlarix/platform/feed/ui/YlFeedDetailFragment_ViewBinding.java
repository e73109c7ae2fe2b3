/*
 * Extends the paging fragment's binding to YlFeedDetailFragment. The superclass constructor binds
 * the shared paging views first. Three more views are then looked up in the same root and stored
 * on the fragment: two are cast to the keyboard-listening layout type and the reply input bar
 * type, and one is kept as a plain view.
 */
package cn.lorlarix.platform.feed.ui;

import android.view.View;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.im.widget.ReplyInputActionBar;

public class YlFeedDetailFragment_ViewBinding<T extends YlFeedDetailFragment> extends PagingFragment_ViewBinding<T> {

  public YlFeedDetailFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.yl_layout_keyboard = Utils.findRequiredViewAsType(source, R.id.yl_layout_keyboard, "field 'yl_layout_keyboard'", KeyboardListenRelativeLayout.class);
    target.yl_input_actionbar = Utils.findRequiredViewAsType(source, R.id.yl_input_actionbar, "field 'yl_input_actionbar'", ReplyInputActionBar.class);
    target.yl_view_touch_place = Utils.findRequiredView(source, R.id.yl_view_touch_place, "field 'yl_view_touch_place'");
  }
}
