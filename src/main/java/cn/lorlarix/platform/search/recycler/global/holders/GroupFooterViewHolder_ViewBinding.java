/*
 * Fills GroupFooterViewHolder's three view fields from the inflated layout and clears them again
 * on unbind. The constructor must run before the fields are used, and unbind may run only once.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ItemMoreBarView;

public class GroupFooterViewHolder_ViewBinding<T extends GroupFooterViewHolder> implements Unbinder {
    protected T target;

    public GroupFooterViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Butter Knife's findRequired helpers throw if the id is missing or the view has the wrong
        // type; the quoted text names the field in that error.
        target.yl_layout_bottom_bar = Utils.findRequiredViewAsType(source, R.id.yl_layout_bottom_bar, "field 'yl_layout_bottom_bar'", ItemMoreBarView.class);
        target.yl_view_place_divider = Utils.findRequiredView(source, R.id.yl_view_place_divider, "field 'yl_view_place_divider'");
        target.yl_view_divider_bottom = Utils.findRequiredView(source, R.id.yl_view_divider_bottom, "field 'yl_view_divider_bottom'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_layout_bottom_bar = null;
        target.yl_view_place_divider = null;
        target.yl_view_divider_bottom = null;

        // Dropping target makes any later unbind call hit the check above.
        this.target = null;
    }
}
