/*
 * Fills GroupHeaderViewHolder's title field from the inflated layout and clears it on unbind.
 * Calling unbind twice throws.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class GroupHeaderViewHolder_ViewBinding<T extends GroupHeaderViewHolder> implements Unbinder {
    protected T target;

    public GroupHeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a TextView.
        target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_tv_title = null;

        this.target = null;
    }
}
