/*
 * Assigns the seven view fields of a CommHolderHotItem from a root view, and clears them again on
 * unbind.
 */
package cn.lorlarix.platform.user.recycler.community.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.rounded.RoundedImageView;

public class CommHolderHotItem_ViewBinding<T extends CommHolderHotItem> implements Unbinder {

    protected T target;

    public CommHolderHotItem_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_iv_circle_bg = Utils.findRequiredViewAsType(source, R.id.yl_iv_circle_bg, "field 'yl_iv_circle_bg'", RoundedImageView.class);
        target.yl_tv_list_item_dynamic_num = Utils.findRequiredViewAsType(source, R.id.yl_tv_list_item_dynamic_num, "field 'yl_tv_list_item_dynamic_num'", TextView.class);
        target.yl_img_header = Utils.findRequiredViewAsType(source, R.id.yl_img_header, "field 'yl_img_header'", ImageView.class);
        target.yl_tv_title_end = Utils.findRequiredViewAsType(source, R.id.yl_tv_title_end, "field 'yl_tv_title_end'", TextView.class);
        target.yl_tv_village_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_village_name, "field 'yl_tv_village_name'", TextView.class);
        target.yl_iv_flower = Utils.findRequiredViewAsType(source, R.id.yl_iv_flower, "field 'yl_iv_flower'", ImageView.class);
        target.yl_tv_distance = Utils.findRequiredViewAsType(source, R.id.yl_tv_distance, "field 'yl_tv_distance'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local and returns early when it is already null, so a second unbind
        // does nothing; otherwise every view field and then target itself is set to null.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.yl_iv_circle_bg = null;
        target.yl_tv_list_item_dynamic_num = null;
        target.yl_img_header = null;
        target.yl_tv_title_end = null;
        target.yl_tv_village_name = null;
        target.yl_iv_flower = null;
        target.yl_tv_distance = null;
        this.target = null;
    }
}
