/*
 * Looks up the four commodity text views for OrderCommodityViewHolder. It attaches debouncing
 * click listeners to the message, SMS and phone layouts, and these call its customerAction. The
 * holder has no fields for those three layouts, so the binding keeps them itself for unbind to
 * detach.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class OrderCommodityViewHolder_ViewBinding<T extends OrderCommodityViewHolder> implements Unbinder {
  protected T target;

  private View messageLayoutView;
  private View smsLayoutView;
  private View phoneLayoutView;

  public OrderCommodityViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent under source or the view is
    // not a TextView.
    target.commodity_name = Utils.findRequiredViewAsType(source, R.id.commodity_name, "field 'commodity_name'", TextView.class);
    target.commodity_price_with_unit = Utils.findRequiredViewAsType(source, R.id.commodity_price_with_unit, "field 'commodity_price_with_unit'", TextView.class);
    target.commodity_total_price = Utils.findRequiredViewAsType(source, R.id.commodity_total_price, "field 'commodity_total_price'", TextView.class);
    target.commodity_price_note = Utils.findRequiredViewAsType(source, R.id.commodity_price_note, "field 'commodity_price_note'", TextView.class);

    View view;
    // The error description names only the method, since this view is bound just for its click.
    view = Utils.findRequiredView(source, R.id.message_layout, "method 'customerAction'");
    messageLayoutView = view;
    messageLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The clicked view is passed on so that customerAction can tell the three layouts apart by
        // id.
        target.customerAction(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.sms_layout, "method 'customerAction'");
    smsLayoutView = view;
    smsLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.customerAction(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_layout, "method 'customerAction'");
    phoneLayoutView = view;
    phoneLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.customerAction(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    target.commodity_name = null;
    target.commodity_price_with_unit = null;
    target.commodity_total_price = null;
    target.commodity_price_note = null;

    // Listeners are detached before the references are dropped; unbind may run only once, as
    // target is null afterwards.
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    smsLayoutView.setOnClickListener(null);
    smsLayoutView = null;
    phoneLayoutView.setOnClickListener(null);
    phoneLayoutView = null;

    this.target = null;
  }
}
