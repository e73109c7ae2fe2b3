/*
 * Binds three required views from the inflated layout onto fields of the topic detail fragment,
 * after the inherited paging binding has run through the super constructor. Each lookup goes
 * through ButterKnife's required-view helpers, which throw an exception naming the field when the
 * id is absent.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.im.widget.ReplyInputActionBar;

public class YlStudioTopicDetailFragment_ViewBinding<T extends YlStudioTopicDetailFragment> extends PagingFragment_ViewBinding<T> {
    public YlStudioTopicDetailFragment_ViewBinding(T target, View source) {
        super(target, source);
        target.yl_input_actionbar = Utils.findRequiredViewAsType(source, R.id.yl_input_actionbar, "field 'yl_input_actionbar'", ReplyInputActionBar.class);
        target.yl_layout_keyboard = Utils.findRequiredViewAsType(source, R.id.yl_layout_keyboard, "field 'yl_layout_keyboard'", KeyboardListenRelativeLayout.class);
        target.yl_view_touch_place = Utils.findRequiredView(source, R.id.yl_view_touch_place, "field 'yl_view_touch_place'");
    }
}
