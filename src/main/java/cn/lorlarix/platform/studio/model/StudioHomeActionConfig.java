/*
 * Holds one owner action button as three strings: a label, a red-text flag and the link it opens.
 */
package cn.lorlarix.platform.studio.model;

/**
 * 小铺主页主人的操作按钮; isRed 为 "true" 时按钮文字标红, url 以协议打开
 */
public class StudioHomeActionConfig {
    private String name;
    /**
     * A string, not a boolean, so test it by string comparison.
     */
    private String isRed;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsRed() {
        return isRed;
    }

    public void setIsRed(String isRed) {
        this.isRed = isRed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
