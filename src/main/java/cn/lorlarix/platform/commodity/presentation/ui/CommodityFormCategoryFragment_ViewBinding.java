/*
 * Binds the fragment's recycler and help area from its inflated layout and clears them again on
 * unbind.
 */
package cn.lorlarix.platform.commodity.presentation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class CommodityFormCategoryFragment_ViewBinding<T extends CommodityFormCategoryFragment> implements Unbinder {

    protected T target;

    public CommodityFormCategoryFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup is required, so a layout lacking either id fails here rather than leaving a
        // null field.
        target.yl_recycler = Utils.findRequiredViewAsType(source, R.id.yl_recycler, "field 'yl_recycler'", RecyclerView.class);
        target.help_tips = Utils.findRequiredViewAsType(source, R.id.help_tips, "field 'help_tips'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.yl_recycler = null;
        target.help_tips = null;
    }
}
