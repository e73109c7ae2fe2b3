/*
 * Binds YlOrderListFragment's recycler and empty-state fields to views found in the inflated
 * source view, and sends debounced taps on the guide button to onClickHandler. unbind clears both
 * fields and the guide listener, and a second unbind throws IllegalStateException.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.recycler.PageRecyclerView;

public class YlOrderListFragment_ViewBinding<T extends YlOrderListFragment> implements Unbinder {

    protected T target;
    /**
     * The guide button has no field in the fragment, so its view is held only here, for unbind to
     * remove the listener.
     */
    private View guideView;

    public YlOrderListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(
                source,
                R.id.yl_page_recycler,
                "field 'mRecyclerView'",
                PageRecyclerView.class
        );

        target.mWidgetEmpty = Utils.findRequiredView(source, R.id.ly_empty, "field 'mWidgetEmpty'");

        View view = Utils.findRequiredView(source, R.id.btn_guide, "method 'onClickHandler'");
        guideView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on so onClickHandler can switch on its id.
                target.onClickHandler(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mWidgetEmpty = null;

        guideView.setOnClickListener(null);
        guideView = null;

        this.target = null;
    }
}
