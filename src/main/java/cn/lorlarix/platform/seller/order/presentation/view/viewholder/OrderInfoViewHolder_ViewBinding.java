/*
 * Binds the three order-info text views into OrderInfoViewHolder and clears them on unbind; each
 * lookup fails with the quoted field name if its id is missing or the view is not a TextView.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class OrderInfoViewHolder_ViewBinding<T extends OrderInfoViewHolder> implements Unbinder {
  protected T target;

  public OrderInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.order_time = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'order_time'", TextView.class);
    target.order_pay_time = Utils.findRequiredViewAsType(source, R.id.order_pay_time, "field 'order_pay_time'", TextView.class);
  }

  @Override
  public void unbind() {
    // unbind reads target first, so it may run only once, and target is null afterwards.
    T target = this.target;

    target.order_no = null;
    target.order_time = null;
    target.order_pay_time = null;

    this.target = null;
  }
}
