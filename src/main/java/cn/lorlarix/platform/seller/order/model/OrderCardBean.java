/*
 * Flat bean for one order card in a list, storing buyer, commodity, price, delivery and remark
 * values with plain getters and setters. It adds only two derived reads: the outside flag as a
 * boolean and the buyer name taken from the nickname. Status, commodity type and ID are inherited
 * from Order, so a card can be passed to OrderPresenterProxy.changeOrderItem like any other Order.
 */
package cn.lorlarix.platform.seller.order.model;

public class OrderCardBean extends Order {
  private String deliveryType;
  private String deliveryMethod;
  private String priceInfo;
  private String commodityName;
  private String orderRemark;
  private String buyerNickname;
  private String buyerID;
  private String buyerCommunity;
  private long orderTS;
  /**
   * Stored and returned unchanged; the status presenters test the inherited commodity type, not
   * this field.
   */
  private int serviceType;
  private String buyerPhoneNum;
  private String buyerPhotoUrl;
  /**
   * Kept as an int flag; isOutSide turns it into a boolean.
   */
  private int isOutside;

  public int getIsOutside() {
    return isOutside;
  }

  public void setIsOutside(int isOutside) {
    this.isOutside = isOutside;
  }

  /**
   * True only when the flag is exactly 1, so 0, 2 or -1 all read as false.
   */
  public boolean isOutSide() {
    return isOutside == 1;
  }

  public String getBuyerID() {
    return buyerID;
  }

  public void setBuyerID(String buyerID) {
    this.buyerID = buyerID;
  }

  public String getBuyerNickname() {
    return buyerNickname;
  }

  public void setBuyerNickname(String buyerNickname) {
    this.buyerNickname = buyerNickname;
  }

  public String getBuyerPhotoUrl() {
    return buyerPhotoUrl;
  }

  public void setBuyerPhotoUrl(String buyerPhotoUrl) {
    this.buyerPhotoUrl = buyerPhotoUrl;
  }

  public String getBuyerCommunity() {
    return buyerCommunity;
  }

  public void setBuyerCommunity(String buyerCommunity) {
    this.buyerCommunity = buyerCommunity;
  }

  public long getOrderTS() {
    return orderTS;
  }

  public void setOrderTS(long orderTS) {
    this.orderTS = orderTS;
  }

  public String getCommodityName() {
    return commodityName;
  }

  public void setCommodityName(String commodityName) {
    this.commodityName = commodityName;
  }

  public String getDeliveryType() {
    return deliveryType;
  }

  public void setDeliveryType(String deliveryType) {
    this.deliveryType = deliveryType;
  }

  public String getDeliveryMethod() {
    return deliveryMethod;
  }

  public void setDeliveryMethod(String deliveryMethod) {
    this.deliveryMethod = deliveryMethod;
  }

  public String getPriceInfo() {
    return priceInfo;
  }

  public void setPriceInfo(String priceInfo) {
    this.priceInfo = priceInfo;
  }

  public String getOrderRemark() {
    return orderRemark;
  }

  public void setOrderRemark(String orderRemark) {
    this.orderRemark = orderRemark;
  }

  public int getServiceType() {
    return serviceType;
  }

  public void setServiceType(int serviceType) {
    this.serviceType = serviceType;
  }


  /**
   * Fulfils the abstract buyer name with the nickname, so a card with no nickname set returns null
   * here even if buyerID is set.
   */
  public String getBuyerName() {
    return getBuyerNickname();
  }

  public String getBuyerPhoneNum() {
    return buyerPhoneNum;
  }

  public void setBuyerPhoneNum(String buyerPhoneNum) {
    this.buyerPhoneNum = buyerPhoneNum;
  }

}
