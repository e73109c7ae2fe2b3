/*
 * Holds the income home summary that YlIncomeFragment renders. Money amounts arrive as strings:
 * the fragment shows them verbatim and also runs Float.parseFloat on payedMoney and unPayedMoney.
 * Both must therefore hold numeric text such as "0.00" or "12.50" for the page to render and for
 * the cards to respond. The empty flag switches the page between its empty layout and the income
 * card, and helpUrl and tutorialUrl are opened only when they are non-empty.
 */
package cn.lorlarix.platform.seller.income.model;

public class IncomeHomeBean {
    private String payedMoney;
    private String unPayedMoney;
    private String payedMoneyRemark;
    private String unPayedMoneyRemark;
    private String unPayedOrderNum;
    private String helpUrl;
    private String tutorialUrl;
    private boolean empty;

    public String getPayedMoney() {
        return payedMoney;
    }

    public void setPayedMoney(String payedMoney) {
        this.payedMoney = payedMoney;
    }

    public String getPayedMoneyRemark() {
        return payedMoneyRemark;
    }

    public void setPayedMoneyRemark(String payedMoneyRemark) {
        this.payedMoneyRemark = payedMoneyRemark;
    }

    public String getUnPayedMoney() {
        return unPayedMoney;
    }

    public void setUnPayedMoney(String unPayedMoney) {
        this.unPayedMoney = unPayedMoney;
    }

    public String getUnPayedMoneyRemark() {
        return unPayedMoneyRemark;
    }

    public void setUnPayedMoneyRemark(String unPayedMoneyRemark) {
        this.unPayedMoneyRemark = unPayedMoneyRemark;
    }

    public String getUnPayedOrderNum() {
        return unPayedOrderNum;
    }

    public void setUnPayedOrderNum(String unPayedOrderNum) {
        this.unPayedOrderNum = unPayedOrderNum;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getTutorialUrl() {
        return tutorialUrl;
    }

    public void setTutorialUrl(String tutorialUrl) {
        this.tutorialUrl = tutorialUrl;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
