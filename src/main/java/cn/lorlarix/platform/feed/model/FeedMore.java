/*
 * Adds display text to the inherited id, type, URLs and location of Links.
 */
package cn.lorlarix.platform.feed.model;

/**
 * 帖子底部的 "查看更多" 链接
 */
public class FeedMore extends Links {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
