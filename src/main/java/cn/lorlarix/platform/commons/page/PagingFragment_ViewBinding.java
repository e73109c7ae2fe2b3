/*
 * Butter Knife binder for PagingFragment: the constructor looks up the refresh layout and
 * RecyclerView by id and assigns them to the fragment's fields, and unbind clears both fields and
 * drops the fragment reference.
 */
package cn.lorlarix.platform.commons.page;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;

public class PagingFragment_ViewBinding<T extends PagingFragment> implements Unbinder {
    protected T target;

    public PagingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_refresh_layout = Utils.findRequiredViewAsType(source, R.id.yl_refresh_layout, "field 'yl_refresh_layout'", IRefreshLayout.class);
        target.yl_recycler = Utils.findRequiredViewAsType(source, R.id.yl_recycler, "field 'yl_recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind returns here because the target was already cleared.
        if (target == null) {
            return;
        }
        target.yl_refresh_layout = null;
        target.yl_recycler = null;
        this.target = null;
    }
}
