/*
 * Abstract order shared by list cards and the detail model: it defines the integer status and
 * commodity-type codes and stores a status, a type and an ID with plain getters and setters. Each
 * subclass supplies the buyer name and may override the getters to read from other data.
 */
package cn.lorlarix.platform.seller.order.model;

public abstract class Order {
  /*订单未支付*/
  public static final int UN_PAY = 0;
  /*订单已支付*/
  public static final int PAYED = 1;
  /*订单已评价*/
  public static final int EVALUATE = 2;
  /*订单已取消*/
  public static final int CANCELED = 3;
  /*订单已失败*/
  public static final int FAILED = 4;
  /*订单已退款中*/
  public static final int REFUNDING = 5;
  /*订单已退款*/
  public static final int REFUNDED = 6;
  /*订单退款失败*/
  public static final int REFUND_FAIL = 7;
  /*订单已成功*/
  public static final int FINISHED = 8;
  /*订单未发货*/
  public static final int UN_DELIVERY = 9;
  /*物品*/
  public static final int GOODS_TYPE = 0;
  /*服务*/
  public static final int SERVICE_TYPE = 1;

  /**
   * Holds one of the status codes above; nothing here checks that the value is in range.
   */
  private int orderStatus;
  private int commodityType;
  private String orderID;

  public int getCommodityType() {
    return commodityType;
  }

  public void setCommodityType(int commodityType) {
    this.commodityType = commodityType;
  }

  /**
   * Each subclass decides where the buyer name comes from.
   */
  abstract public String getBuyerName();

  public String getOrderID() {
    return orderID;
  }

  public void setOrderID(String orderID) {
    this.orderID = orderID;
  }

  public int getOrderStatus() {
    return orderStatus;
  }

  public void setOrderStatus(int orderStatus) {
    this.orderStatus = orderStatus;
  }
}
