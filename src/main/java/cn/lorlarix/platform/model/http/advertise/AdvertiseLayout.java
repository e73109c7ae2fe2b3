/*
 * Ad container decoded from any JSON object that has a layout key. Its data list holds child
 * items, which may themselves be layouts, and AdvertiseJsonHelper fills it in after the other
 * fields are decoded.
 */
package cn.lorlarix.platform.model.http.advertise;

import java.util.List;

public class AdvertiseLayout implements AdvertiseItem {
    private int layout;
    private int loop;
    private String bid;
    private int w;
    private int h;
    private String text;
    private String bgColor;
    private int groupIndex;
    private int[] item_margin;
    /**
     * Null when the source object had no data array, since parseItems returns null for null input.
     */
    private List<AdvertiseItem> data;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public List<AdvertiseItem> getData() {
        return data;
    }

    public void setData(List<AdvertiseItem> data) {
        this.data = data;
    }

    public void setItem_margin(int[] item_margin) {
        this.item_margin = item_margin;
    }

    public int[] getItem_margin() {
        return item_margin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdvertiseLayout that = (AdvertiseLayout) o;
        return bid.equals(that.bid);
    }

    @Override
    public int hashCode() {
        return bid.hashCode();
    }

    @Override
    public boolean isLayout() {
        return true;
    }
}
