/*
 * Adds title, subTitle and image for display to the inherited link fields of Links.
 */
package cn.lorlarix.platform.feed.model;

/**
 * 大图卡片 (postStyle 3), 点击按链接打开
 */
public class OFCard extends Links {

    private String title;
    private String subTitle;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
