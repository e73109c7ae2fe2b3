/*
 * Binds the required view with id yl_layout_loading into the fragment's yl_layout_loading field;
 * Utils.findRequiredView fails if it is absent. unbind clears the field and the target.
 */
package cn.lorlarix.platform.commons.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlPagingFragment_ViewBinding<T extends YlPagingFragment> implements Unbinder {
    protected T target;

    public YlPagingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.yl_layout_loading = null;
            target = null;
        }
    }
}
