/*
 * Fills the commodity section of the order detail page and turns taps on the message, SMS and
 * phone entries into contact actions for the buyer. build binds the views and must run before
 * render. render stores the model and presenter that later clicks read. Each tap records a
 * tracking event with the presenter's page name before it calls the contact action.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.presentation.model.OrderUIModel;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.platform.user.proxy.UserProxy;
import cn.lorlarix.sdk.app.track.Tracker;

public class OrderCommodityViewHolder implements PartViewHolder<OrderUIModel.OrderCommodityModel> {

  @BindView(R.id.commodity_name)
  TextView commodity_name;

  @BindView(R.id.commodity_price_with_unit)
  TextView commodity_price_with_unit;

  @BindView(R.id.commodity_total_price)
  TextView commodity_total_price;

  @BindView(R.id.commodity_price_note)
  TextView commodity_price_note;

  private OrderPresenter.OrderDetailPresenter presenter;

  private OrderUIModel.OrderCommodityModel model;

  @Override
  public void build(View view) {
    // Binds the annotated views and the click handler found under the given view.
    ButterKnife.bind(this, view);
  }

  @Override
  public void render(final OrderUIModel.OrderCommodityModel model, OrderPresenter.OrderDetailPresenter presenter) {

    // Kept for customerAction, which reads the buyer details and the page name from them.
    this.model = model;
    this.presenter = presenter;

    commodity_name.setText(this.model.commodityName);
    commodity_price_with_unit.setText(this.model.priceWithUnits);
    commodity_total_price.setText(this.model.price);
    commodity_price_note.setText(this.model.priceNotes);
  }

  @OnClick({R.id.message_layout, R.id.sms_layout, R.id.phone_layout})
  public void customerAction(View view) {
    switch (view.getId()) {
      case R.id.message_layout:
        Tracker.onControlEvent("im", presenter.getPageName());
        UserProxy.INSTANCE.chatUser(model.userId, model.userName, model.isOutSide);
        break;
      case R.id.sms_layout:
        Tracker.onControlEvent("message", presenter.getPageName());
        // Opens an SMS to the buyer's phone with empty message text.
        UserProxy.INSTANCE.smsUser(model.userPhone, "");
        break;
      case R.id.phone_layout:
        Tracker.onControlEvent("phone", presenter.getPageName());
        UserProxy.INSTANCE.callUser(model.userPhone);
        break;
    }
  }
}
