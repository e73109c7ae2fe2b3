/*
 * Connects ItemMoreBarView's two annotated fields to their views and releases them again. The
 * constructor looks up each id under the source view and casts the result, failing if the view is
 * missing or of the wrong type. unbind nulls both fields and drops the target, so a second unbind
 * throws.
 */
package cn.lorlarix.platform.commons.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class ItemMoreBarView_ViewBinding<T extends ItemMoreBarView> implements Unbinder {

    protected T target;

    public ItemMoreBarView_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_iv_icon = Utils.findRequiredViewAsType(source, R.id.yl_iv_icon,
                                                         "field 'yl_iv_icon'", ImageView.class);
        target.yl_tv_text = Utils.findRequiredViewAsType(source, R.id.yl_tv_text,
                                                         "field 'yl_tv_text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_iv_icon = null;
        target.yl_tv_text = null;

        this.target = null;
    }
}
