/*
 * Renders one order as a card in a recycled list and routes taps on it to tracking, navigation or
 * the order's item presenter. Each bind stores the order and asks the callback's presenter proxy
 * for a presenter that matches it. It then fills the views from the order and that presenter. The
 * callback must be set through setHolderCallback before the first bind, since onBindViewHolder
 * reads it without a check. Clicks read the order and presenter saved by the latest bind, so taps
 * act on the order currently shown.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.model.OrderCardBean;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.platform.seller.order.presentation.presenter.impl.OrderPresenterProxy;
import cn.lorlarix.platform.user.proxy.UserProxy;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

public class OrderCardHolder extends ItemViewHolder<OrderCardBean> {

  /**
   * Order from the latest bind; the click handler reads ids, names, remark and phone from it.
   */
  private OrderCardBean currentData;

  private OrderHolderCallback callback;

  /**
   * Kept from the last bind whose presenter was an OrderItemPresenter; if a later bind gets a
   * presenter of another type, this field keeps the older one.
   */
  private OrderPresenter.OrderItemPresenter itemPresenter;

  /**
   * Avatar options shared by every bind of this holder: a circular crop, with the placeholder
   * drawable shown while loading and on failure.
   */
  private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AUTO)
      .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
      .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
      .setCircular(true)
      .build();

  @BindView(R.id.img_avatar)
  ImageView mImgAvatar;

  @BindView(R.id.text_custom_name)
  TextView mTextCustomName;

  @BindView(R.id.text_custom_community)
  TextView mTextCustomCommunity;

  @BindView(R.id.text_order_status)
  TextView mTextOrderStatus;

  @BindView(R.id.text_order_time)
  TextView mTextOrderTime;

  @BindView(R.id.text_commodity_name)
  TextView mTextCommodityName;

  @BindView(R.id.text_order_express)
  TextView mTextOrderExpress;

  @BindView(R.id.text_remark)
  TextView mTextRemark;

  @BindView(R.id.btn_order_action)
  TextView btn_order_action;


  /**
   * Inflates the card layout into the parent through the base class.
   */
  public OrderCardHolder(Context context, ViewGroup parent) {
    super(context, parent, R.layout.yl_holder_order_card);
  }

  @Override
  protected void onViewInit(View itemView) {

  }

  @Override
  public void onBindViewHolder(OrderCardBean data) {
    currentData = data;
    // changeOrderItem takes the order and returns the presenter that supplies the status text,
    // colour and action label below.
    OrderPresenter orderPresenter = callback.getOrderPresenterProxy().changeOrderItem(data);
    if (orderPresenter instanceof OrderPresenter.OrderItemPresenter) {
      this.itemPresenter = ((OrderPresenter.OrderItemPresenter) orderPresenter);
    }

    Sdk.image().bind(mImgAvatar, data.getBuyerPhotoUrl(), avatarOptions, null);
    mTextCustomName.setText(data.getBuyerNickname());
    mTextCustomCommunity.setText(data.getBuyerCommunity());
    // Status text comes from itemPresenter but its colour comes from orderPresenter; they are the
    // same object only when the type check above matched.
    mTextOrderStatus.setText(itemPresenter.statusText());
    mTextOrderStatus.setTextColor(orderPresenter.statusTextColor());
    mTextOrderTime.setText(DateUtil.formatCommonDate(data.getOrderTS()));
    mTextCommodityName.setText(data.getCommodityName());
    // Joins delivery and price with a bar, so values A and B show as "A | B"; a null part shows as
    // the text null, by Java string concatenation.
    mTextOrderExpress.setText(data.getDeliveryMethod() + " | " + data.getPriceInfo());
    mTextRemark.setText(data.getOrderRemark());

    // A null or empty action text hides the button with GONE, so orders with no action show no
    // button; otherwise it is shown again, which a recycled card needs.
    if (TextUtils.isEmpty(orderPresenter.actionText())) {
      btn_order_action.setVisibility(View.GONE);
    } else {
      btn_order_action.setVisibility(View.VISIBLE);
      btn_order_action.setText(orderPresenter.actionText());
    }
  }

  @Override
  public void setHolderCallback(HolderCallback callback) {
    // Callbacks of any other type are ignored and leave the field unchanged.
    if (callback instanceof OrderHolderCallback) {
      this.callback = (OrderHolderCallback) callback;
    }
  }

  /**
   * Each case except the action button first records a tracking event named for the control, with
   * the presenter's page name, and then acts.
   */
  @OnClick({R.id.img_avatar, R.id.btn_order_action, R.id.card_order_detail, R.id.card_order_remark, R.id.btn_contact_buyer})
  public void onClickHandler(View view) {
    switch (view.getId()) {
      case R.id.img_avatar:
        Tracker.onControlEvent("image", itemPresenter.getPageName());
        UserProxy.INSTANCE.gotoUserPage(currentData.getBuyerID());
        break;
      case R.id.card_order_detail:
        Tracker.onControlEvent("orderdetails", itemPresenter.getPageName());
        // Opens the order detail page with the order id as the id extra.
        PageIntent pageIntent = new PageIntent("myshop/order/detail");
        pageIntent.putExtra("id", currentData.getOrderID());
        Sdk.page().gotoPage(pageIntent, null);
        break;
      case R.id.card_order_remark:
        Tracker.onControlEvent("tips", itemPresenter.getPageName());
        // Passes the order id and its current remark to the presenter, which handles the remark.
        itemPresenter.remark(currentData.getOrderID(), currentData.getOrderRemark());
        break;
      case R.id.btn_contact_buyer:
        Tracker.onControlEvent("ordercontact", itemPresenter.getPageName());
        itemPresenter.contactCustomer(currentData.getBuyerID(),
            currentData.getBuyerNickname(),
            currentData.getBuyerPhoneNum(),
            currentData.isOutSide());
        break;
      case R.id.btn_order_action:
        itemPresenter.operationAction();
        break;
    }
  }

  /**
   * Supplies the presenter proxy that each bind asks for the order's presenter.
   */
  public interface OrderHolderCallback extends HolderCallback {

    public OrderPresenterProxy getOrderPresenterProxy();

  }
}
