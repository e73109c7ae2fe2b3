/*
 * Holder for content, image, url and nativeUrl. Unlike FeedMore it does not extend Links, so it
 * has no id, type or location.
 */
package cn.lorlarix.platform.feed.model;

/**
 * 推荐卡片底部的 "更多"
 */
public class More {

    private String content;
    private String image;
    private String url;
    private String nativeUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
