/*
 * Splits an order's detail into two nested static beans, BuyerInfo and OrderInfo, held by
 * reference with plain getters and setters; this object is what GetOrderDetail.Data carries. Both
 * parts are null until set, so a reader must check each before reaching into it. No field is
 * parsed or validated: prices and the count stay text, while status, type and times are numbers.
 */
package cn.lorlarix.platform.seller.order.model;

/**
 * 订单详情：买家信息和订单信息。
 */
public class OrderDetail {
    private BuyerInfo buyerInfo;
    private OrderInfo orderInfo;

    public BuyerInfo getBuyerInfo() {
        return buyerInfo;
    }

    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * 买家信息
     */
    public static class BuyerInfo {
        /**
         * buyerID is a String id that is null until set; nothing here looks it up.
         */
        private String buyerID;
        private String nickname;
        /**
         * Held as text, so leading zeros or a plus sign stay exactly as set.
         */
        private String buyerTelephone;
        private String communityName;
        /**
         * A primitive boolean that reads false when never set.
         */
        private boolean outside;

        public String getBuyerID() {
            return buyerID;
        }

        public void setBuyerID(String buyerID) {
            this.buyerID = buyerID;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getBuyerTelephone() {
            return buyerTelephone;
        }

        public void setBuyerTelephone(String buyerTelephone) {
            this.buyerTelephone = buyerTelephone;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public boolean isOutside() {
            return outside;
        }

        public void setOutside(boolean outside) {
            this.outside = outside;
        }
    }

    /**
     * 订单信息
     */
    public static class OrderInfo {
        private String orderID;
        private String orderName;
        /**
         * orderStatus and commodityType are int codes that this class does not interpret; both
         * read 0 when never set.
         */
        private int orderStatus;
        private int commodityType;
        /**
         * The price and count fields are Strings stored as given, so summing them needs a parse
         * first: joining "12" and "3" as strings gives "123", not 15.
         */
        private String unitPriceInfo;
        private String orderCount;
        private String totalPrice;
        private String expressPrice;
        /**
         * deliveryInfo, address and leaveWord are free text with no length or content check, and
         * each is null until set.
         */
        private String deliveryInfo;
        private String address;
        private String leaveWord;
        /**
         * orderTime and payTime are longs with no unit fixed in this class; either reads 0 when
         * never set, so 0 cannot be told apart from a stored zero.
         */
        private long orderTime;
        private long payTime;

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(int commodityType) {
            this.commodityType = commodityType;
        }

        public String getUnitPriceInfo() {
            return unitPriceInfo;
        }

        public void setUnitPriceInfo(String unitPriceInfo) {
            this.unitPriceInfo = unitPriceInfo;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(String orderCount) {
            this.orderCount = orderCount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public void setExpressPrice(String expressPrice) {
            this.expressPrice = expressPrice;
        }

        public String getDeliveryInfo() {
            return deliveryInfo;
        }

        public void setDeliveryInfo(String deliveryInfo) {
            this.deliveryInfo = deliveryInfo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLeaveWord() {
            return leaveWord;
        }

        public void setLeaveWord(String leaveWord) {
            this.leaveWord = leaveWord;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(long orderTime) {
            this.orderTime = orderTime;
        }

        public long getPayTime() {
            return payTime;
        }

        public void setPayTime(long payTime) {
            this.payTime = payTime;
        }
    }
}
