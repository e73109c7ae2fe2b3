/*
 * Binds the fields and click handlers of a YlSearchCommFragment to views looked up in a source
 * view, adding to what PagingFragment_ViewBinding binds. Every lookup here is optional: a missing
 * view leaves its field null and gets no listener. Each listener forwards through
 * DebouncingOnClickListener to the matching onClick method. unbind runs the parent's unbind, then
 * nulls the five view fields and detaches each listener that was set.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;

public class YlSearchCommFragment_ViewBinding<T extends YlSearchCommFragment> extends PagingFragment_ViewBinding<T> {

    private View cancelView;
    private View clearView;
    private View applyView;
    private View customerServiceView;
    private View callView;
    /**
     * Kept here so unbind can still reach the fragment after super.unbind has run.
     */
    private T boundTarget;

    public YlSearchCommFragment_ViewBinding(final T target, View source) {
        super(target, source);
        this.boundTarget = target;

        View view;
        view = source.findViewById(R.id.yl_tv_cancel);
        // The field is assigned before the null check, so a missing view sets yl_tv_cancel to
        // null.
        target.yl_tv_cancel = view;
        if (view != null) {
            cancelView = view;
            cancelView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickSearchCancel(p0);
                }
            });
        }
        target.yl_layout_search_anim = source.findViewById(R.id.yl_layout_search_anim);
        view = source.findViewById(R.id.yl_iv_clear);
        target.yl_iv_clear = view;
        if (view != null) {
            clearView = view;
            clearView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickClearEdit(p0);
                }
            });
        }
        target.yl_tv_search_anim = source.findViewById(R.id.yl_tv_search_anim);
        // Returns null when the view is absent and casts it to EditText when present.
        target.yl_et_search = Utils.findOptionalViewAsType(source, R.id.yl_et_search, "field 'yl_et_search'", EditText.class);
        view = source.findViewById(R.id.yl_btn_customer_service);
        if (view != null) {
            customerServiceView = view;
            customerServiceView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickXiaoMiShu(p0);
                }
            });
        }
        view = source.findViewById(R.id.yl_btn_apply);
        if (view != null) {
            applyView = view;
            applyView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickApply(p0);
                }
            });
        }
        view = source.findViewById(R.id.yl_tv_call);
        if (view != null) {
            callView = view;
            callView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickCall(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        // Read before super.unbind so the fields can be cleared afterwards.
        T target = this.boundTarget;
        super.unbind();
        this.boundTarget = null;

        target.yl_tv_cancel = null;
        target.yl_layout_search_anim = null;
        target.yl_iv_clear = null;
        target.yl_tv_search_anim = null;
        target.yl_et_search = null;

        // Each listener view is checked for null because its lookup was optional and may never
        // have been set.
        if (cancelView != null) {
            cancelView.setOnClickListener(null);
            cancelView = null;
        }
        if (clearView != null) {
            clearView.setOnClickListener(null);
            clearView = null;
        }
        if (customerServiceView != null) {
            customerServiceView.setOnClickListener(null);
            customerServiceView = null;
        }
        if (applyView != null) {
            applyView.setOnClickListener(null);
            applyView = null;
        }
        if (callView != null) {
            callView.setOnClickListener(null);
            callView = null;
        }
    }

}
