package cn.lorlarix.platform.commons.ad.model;

/**
 * 投放项目-单项
 */
public class AdvertiseView implements AdvertiseItem {
    private String aid; // 投放项 id
    private int type; // 展示类型: 0 图片, 1 网页, 2 按钮, 3 长按钮
    private String image; // 图片地址
    private String url; // 点击打开的网页
    private String nativeUrl; // 点击打开的本地页面协议
    private String text; // 文字
    private String textColor; // 文字颜色
    private String textBgColor; // 文字背景颜色
    private String bgColor; // 背景颜色
    private String summary; // 摘要
    private String[] hints; // 红点 key
    private String rule; // 活动文字规则
    private int direction; // 按钮排列: 0 竖排, 其它横排
    private int groupIndex; // 组索引

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String[] getHints() {
        return hints;
    }

    public void setHints(String[] hints) {
        this.hints = hints;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    @Override
    public boolean isLayout() {
        return false;
    }
}
