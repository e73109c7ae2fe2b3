/*
 * Assigns GroupHolderTag's two annotated views from the holder's root view, and clears them again
 * on unbind.
 */
package cn.lorlarix.platform.im.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class GroupHolderTag_ViewBinding<T extends GroupHolderTag> implements Unbinder {
    protected T target;

    public GroupHolderTag_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout, and the field name given
        // here goes into the message.
        target.yl_iv_tag = Utils.findRequiredView(source, R.id.yl_iv_tag, "field 'yl_iv_tag'");
        target.yl_tv_tag = Utils.findRequiredViewAsType(source, R.id.yl_tv_tag, "field 'yl_tv_tag'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_iv_tag = null;
        target.yl_tv_tag = null;

        this.target = null;
    }
}
