/*
 * Connects taps on the yl_img_header view to YlStudioCreateStep3Fragment.onClickHeadImag through a
 * debouncing click listener, and removes that link on unbind.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioCreateStep3Fragment_ViewBinding<T extends YlStudioCreateStep3Fragment> implements Unbinder {
    protected T target;

    private View target1;

    public YlStudioCreateStep3Fragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.yl_img_header, "method 'onClickHeadImag'");
        target1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHeadImag(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first; the listener
        // is removed before the view reference is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target1.setOnClickListener(null);
        target1 = null;

        this.target = null;
    }
}
