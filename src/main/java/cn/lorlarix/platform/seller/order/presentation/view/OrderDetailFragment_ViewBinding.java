/*
 * Wires OrderDetailFragment's annotated fields to views found in the inflated source view, and
 * routes taps on bottom_text to bottomClick. The constructor looks up every required view. unbind
 * reverses this by nulling each field and removing the click listener, and a second unbind throws
 * IllegalStateException because the target is already null.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class OrderDetailFragment_ViewBinding<T extends OrderDetailFragment> implements Unbinder {

    protected T target;
    /**
     * Kept so unbind can still remove the click listener after target.bottom_text has been nulled.
     */
    private View bottomTextView;

    public OrderDetailFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.order_user_info_view = Utils.findRequiredViewAsType(
                source,
                R.id.order_user_info_view,
                "field 'order_user_info_view'",
                ViewStub.class
        );

        target.order_commodity_view = Utils.findRequiredViewAsType(
                source,
                R.id.order_commodity_view,
                "field 'order_commodity_view'",
                ViewStub.class
        );

        target.order_info_view = Utils.findRequiredViewAsType(
                source,
                R.id.order_info_view,
                "field 'order_info_view'",
                ViewStub.class
        );

        View view;

        // One lookup serves both the field and the click handler, so the description names both
        // for the error raised when the id is not found.
        view = Utils.findRequiredView(source, R.id.bottom_text, "field 'bottom_text' and method 'bottomClick'");

        target.bottom_text = Utils.castView(view, R.id.bottom_text, "field 'bottom_text'", TextView.class);

        bottomTextView = view;

        // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not run
        // bottomClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bottomClick();
            }
        });

        target.bottom_layout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.order_user_info_view = null;
        target.order_commodity_view = null;
        target.order_info_view = null;
        target.bottom_text = null;
        target.bottom_layout = null;

        bottomTextView.setOnClickListener(null);
        bottomTextView = null;

        this.target = null;
    }
}
