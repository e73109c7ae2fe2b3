/*
 * Holds one tab's label and list type as two Strings with plain accessors; listType is text here,
 * so matching it against an int needs a parse first.
 */
package cn.lorlarix.platform.seller.order.model;

/**
 * 订单管理的一个标签页：名称和列表类型（listType）。
 */
public class OrderTabBean {
    private String name;
    private String listType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }
}
