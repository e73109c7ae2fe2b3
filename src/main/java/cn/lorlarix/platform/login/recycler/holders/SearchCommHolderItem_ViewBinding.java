/*
 * Connects SearchCommHolderItem's title field to the yl_tv_title view inside the given source
 * view, and unbind releases it again.
 */
package cn.lorlarix.platform.login.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class SearchCommHolderItem_ViewBinding<T extends SearchCommHolderItem> implements Unbinder {

    protected T target;

    public SearchCommHolderItem_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_tv_title = null;

        this.target = null;
    }
}
