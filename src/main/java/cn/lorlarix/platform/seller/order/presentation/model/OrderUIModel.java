/*
 * Turns one OrderDetail into three display-ready groups (buyer and delivery, commodity and price,
 * order numbers and times), with labels and date formatting already applied. readFromOrder fills
 * all three groups at once. The Order getters are then overridden to read status, buyer name, ID
 * and commodity type from those groups instead of the inherited fields, so presenters can handle
 * the detail model as an ordinary Order.
 */
package cn.lorlarix.platform.seller.order.presentation.model;

import android.text.TextUtils;

import cn.lorlarix.platform.seller.order.model.Order;
import cn.lorlarix.platform.seller.order.model.OrderDetail;
import cn.lorlarix.sdk.app.util.DateUtil;

public class OrderUIModel extends Order {
  public OrderUserModel orderUserModel;
  public OrderCommodityModel orderCommodityModel;
  public OrderInfoModel orderInfoModel;

  /**
   * Each group reads the detail on its own and none depends on another, so the order of these
   * three calls does not matter.
   */
  public static OrderUIModel readFromOrder(OrderDetail orderDetail) {
    OrderUIModel orderModel = new OrderUIModel();
    orderModel.orderUserModel = OrderUserModel.readFromOrder(orderDetail);
    orderModel.orderCommodityModel = OrderCommodityModel.readFromOrder(orderDetail);
    orderModel.orderInfoModel = OrderInfoModel.readFromOrder(orderDetail);
    return orderModel;
  }

  /**
   * The inherited fields are never set on this class; these four overrides read the nested groups,
   * so they need an instance built by readFromOrder.
   */
  @Override
  public String getBuyerName() {
    return orderUserModel.userName;
  }

  @Override
  public int getOrderStatus() {
    return orderUserModel.orderStatus;
  }

  @Override
  public String getOrderID() {
    return orderInfoModel.orderId;
  }

  @Override
  public int getCommodityType() {
    return orderCommodityModel.commodityType;
  }

  public static class OrderUserModel {
    public String communityName;
    public String userName;
    public String deliverDescription;
    public String deliverTypeName;
    public String notes;
    public int orderStatus;

    public static OrderUserModel readFromOrder(OrderDetail orderDetail) {
      OrderUserModel userModel = new OrderUserModel();
      // getBuyerInfo and getOrderInfo are called on every line, so the detail must already hold
      // both parts.
      userModel.communityName = orderDetail.getBuyerInfo().getCommunityName();
      userModel.userName = orderDetail.getBuyerInfo().getNickname();
      userModel.deliverTypeName = orderDetail.getOrderInfo().getDeliveryInfo();
      userModel.deliverDescription = orderDetail.getOrderInfo().getAddress();
      userModel.notes = orderDetail.getOrderInfo().getLeaveWord();
      userModel.orderStatus = orderDetail.getOrderInfo().getOrderStatus();
      return userModel;
    }
  }

  public static class OrderCommodityModel {
    public String userId;
    public String userName;
    public String userPhone;
    public String priceNotes;
    public String priceWithUnits;
    public String commodityName;
    public String price;
    public int commodityType;
    public boolean isOutSide;

    public static OrderCommodityModel readFromOrder(OrderDetail orderDetail) {
      OrderCommodityModel model = new OrderCommodityModel();
      OrderDetail.BuyerInfo buyerInfo = orderDetail.getBuyerInfo();
      OrderDetail.OrderInfo orderInfo = orderDetail.getOrderInfo();
      model.userId = buyerInfo.getBuyerID();
      model.userName = buyerInfo.getNickname();
      model.userPhone = buyerInfo.getBuyerTelephone();
      // The freight note is set only when an express price is present; with a null or empty price,
      // priceNotes stays null.
      if (!TextUtils.isEmpty(orderInfo.getExpressPrice())) {
        model.priceNotes = "(含运费: " + orderInfo.getExpressPrice() + ")";
      }
      // Unit price text and count are joined with " x ", so "¥5" and 3 give "¥5 x 3".
      model.priceWithUnits = orderInfo.getUnitPriceInfo() + " x " + orderInfo.getOrderCount();
      model.price = orderInfo.getTotalPrice();
      model.commodityName = orderInfo.getOrderName();
      model.commodityType = orderInfo.getCommodityType();
      model.isOutSide = orderDetail.getBuyerInfo().isOutside();
      return model;
    }
  }

  public static class OrderInfoModel {
    public String orderId;
    public String orderNO;
    public String orderTime;
    public String payTime;

    public static OrderInfoModel readFromOrder(OrderDetail orderDetail) {
      OrderInfoModel model = new OrderInfoModel();
      model.orderId = orderDetail.getOrderInfo().getOrderID();
      // orderId keeps the raw ID for requests and the getOrderID override, while orderNO is the
      // same ID behind a display label.
      model.orderNO = "订单编号：" + orderDetail.getOrderInfo().getOrderID();
      model.orderTime = "下单时间：" + DateUtil.formatCommonDate(orderDetail.getOrderInfo().getOrderTime());
      // Pay time is set only for a positive timestamp; an order with pay time 0 leaves payTime
      // null.
      if (orderDetail.getOrderInfo().getPayTime() > 0) {
        model.payTime = "付款时间：" + DateUtil.formatCommonDate(orderDetail.getOrderInfo().getPayTime());
      }
      return model;
    }
  }
}
