/*
 * Holds one order of the income detail as display strings plus a nested BuyerInfo, with plain
 * getters and setters and no logic.
 */
package cn.lorlarix.platform.seller.income.model;

/**
 * 收入明细中的一笔订单。
 */
public class IncomeListBean {
    private String subject;
    private String confirmTime;
    private String specificationStr;
    /**
     * confirmTime and totalPriceStr are text as set; nothing here formats or parses them.
     */
    private String totalPriceStr;
    /**
     * null until set, so getBuyerInfo().getName() needs a null check on the BuyerInfo first.
     */
    private BuyerInfo buyerInfo;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getSpecificationStr() {
        return specificationStr;
    }

    public void setSpecificationStr(String specificationStr) {
        this.specificationStr = specificationStr;
    }

    public String getTotalPriceStr() {
        return totalPriceStr;
    }

    public void setTotalPriceStr(String totalPriceStr) {
        this.totalPriceStr = totalPriceStr;
    }

    public BuyerInfo getBuyerInfo() {
        return buyerInfo;
    }

    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    /**
     * 买家
     */
    public static class BuyerInfo {
        /**
         * The only buyer field kept here; it is null until set.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
