/*
 * Model of an ad container decoded from JSON: layout and loop numbers, title text, background
 * colour, a size that AdVerticalLayout passes to its leaf views, per-item margins, and the child
 * items. The children are not decoded with the other fields; AdvertiseJsonHelper parses them
 * separately and sets them through setData.
 */
package cn.lorlarix.platform.commons.ad.model;

import java.util.List;

/**
 * 投放项目-容器
 *
 */
public class AdvertiseLayout implements AdvertiseItem {
    private int layout;
    private int loop;

    private String bid;
    private int w;
    private int h;
    /**
     * AdVerticalLayout reads this by index 0 to 3 in dp, and a shorter or absent array yields 0
     * for the missing sides.
     */
    private int[] item_margin; // 内部偏移, 上左下右顺序
    private String text; // 标题
    private String bgColor; // 背景颜色
    private int groupIndex;//组索引
    /**
     * Filled by AdvertiseJsonHelper.parseItem, and may contain null entries for children that
     * failed to decode.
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



    /**
     * Equality and hash use bid alone, so two containers with the same bid compare equal even when
     * their children or styling differ.
     */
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
        // Always true, which is how the parser's output and the view factory tell containers apart
        // from leaf items.
        return true;
    }
}
