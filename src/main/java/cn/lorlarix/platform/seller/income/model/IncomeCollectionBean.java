/*
 * Holds one payout as four Strings with plain getters and setters and no parsing;
 * PostIncomeCollection.Data carries a list of these.
 */
package cn.lorlarix.platform.seller.income.model;

/**
 * 一次打款：打款时间、金额、订单数和打款id（都作字符串放进页面参数）。
 */
public class IncomeCollectionBean {
    private String loanId;
    private String loanTime;
    /**
     * totalPrice and orderNum are text, so any arithmetic needs a parse first, and parsing a null
     * value throws.
     */
    private String totalPrice;
    private String orderNum;

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
