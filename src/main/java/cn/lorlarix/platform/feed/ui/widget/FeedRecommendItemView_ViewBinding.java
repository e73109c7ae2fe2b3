/*
 * Fills FeedRecommendItemView's view fields by looking up required children of a source view by
 * id, and clears them on unbind. The constructor does all the lookups; unbind nulls each field and
 * then drops the target.
 */
package cn.lorlarix.platform.feed.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedRecommendItemView_ViewBinding<T extends FeedRecommendItemView> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails at once when its id is missing or, for typed lookups, when the view has
     * another type, so a layout change shows up at bind time.
     */
    public FeedRecommendItemView_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_iv_image = Utils.findRequiredViewAsType(source, R.id.yl_iv_image, "field 'yl_iv_image'", ImageView.class);
        target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
        target.yl_tv_summary1 = Utils.findRequiredViewAsType(source, R.id.yl_tv_summary1, "field 'yl_tv_summary1'", TextView.class);
        target.yl_tv_summary2 = Utils.findRequiredViewAsType(source, R.id.yl_tv_summary2, "field 'yl_tv_summary2'", TextView.class);
        target.yl_layout_right_container = Utils.findRequiredView(source, R.id.yl_layout_right_container, "field 'yl_layout_right_container'");
        target.yl_iv_arrow = Utils.findRequiredView(source, R.id.yl_iv_arrow, "field 'yl_iv_arrow'");
        target.yl_tv_go_fuck_talking = Utils.findRequiredViewAsType(source, R.id.yl_tv_go_fuck_talking, "field 'yl_tv_go_fuck_talking'", TextView.class);
        target.yl_view_bottom_divider = Utils.findRequiredView(source, R.id.yl_view_bottom_divider, "field 'yl_view_bottom_divider'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null at the end, so a second unbind returns here without touching
        // fields.
        if (target == null) {
            return;
        }
        target.yl_iv_image = null;
        target.yl_tv_title = null;
        target.yl_tv_summary1 = null;
        target.yl_tv_summary2 = null;
        target.yl_layout_right_container = null;
        target.yl_iv_arrow = null;
        target.yl_tv_go_fuck_talking = null;
        target.yl_view_bottom_divider = null;
        this.target = null;
    }

}
