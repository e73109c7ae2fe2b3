/*
 * Connects YlApartApplyFragment's four view fields to views inside the given source view and
 * routes clicks on the clear view to onClickClear. unbind nulls those fields and detaches the
 * click listener, and a second unbind throws.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlApartApplyFragment_ViewBinding<T extends YlApartApplyFragment> implements Unbinder {


    private View clearView;
    protected T target;

    public YlApartApplyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.yl_et_text = Utils.findRequiredViewAsType(source, R.id.yl_et_text, "field 'yl_et_text'", EditText.class);
        target.yl_tv_tip = Utils.findRequiredViewAsType(source, R.id.yl_tv_tip, "field 'yl_tv_tip'", TextView.class);

        View clearView = Utils.findRequiredView(source, R.id.yl_iv_clear, "field 'yl_iv_clear' and method 'onClickClear'");
        target.yl_iv_clear = clearView;
        // Kept here so unbind can still remove the listener after the target's own field is
        // cleared.
        this.clearView = clearView;
        // ButterKnife's debouncing listener drops a click that follows too soon after the previous
        // one.
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClear(v);
            }
        });

        // The fragment field named for a progress layout is bound to the yl_layout_loading view.
        target.yl_widget_progress_layout_trans = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_widget_progress_layout_trans'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_et_text = null;
        target.yl_tv_tip = null;
        target.yl_iv_clear = null;
        target.yl_widget_progress_layout_trans = null;

        clearView.setOnClickListener(null);
        clearView = null;

        this.target = null;
    }
}
