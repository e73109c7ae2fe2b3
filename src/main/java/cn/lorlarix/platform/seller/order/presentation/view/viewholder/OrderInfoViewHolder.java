/*
 * Shows an order's number, its creation time and, when present, its payment time in the order
 * detail page; build must bind the views before render is called.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.presentation.model.OrderUIModel;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;

public class OrderInfoViewHolder implements PartViewHolder<OrderUIModel.OrderInfoModel> {
  private static int layoutId = R.layout.yl_order_info_layout;

  @BindView(R.id.order_no)
  TextView order_no;

  @BindView(R.id.order_time)
  TextView order_time;

  @BindView(R.id.order_pay_time)
  TextView order_pay_time;

  @Override
  public void build(View view) {
    ButterKnife.bind(this,view);
  }

  @Override
  public void render(OrderUIModel.OrderInfoModel info, OrderPresenter.OrderDetailPresenter presenter) {
    order_no.setText(info.orderNO);
    order_time.setText(info.orderTime);
    // A null or empty payment time hides the row with GONE so it takes no space, and an unpaid
    // order then shows only number and time; otherwise the row is made visible again, in case a
    // reused view was hidden before.
    if(!TextUtils.isEmpty(info.payTime)) {
      order_pay_time.setVisibility(View.VISIBLE);
      order_pay_time.setText(info.payTime);
    } else {
      order_pay_time.setVisibility(View.GONE);
    }
  }

}
