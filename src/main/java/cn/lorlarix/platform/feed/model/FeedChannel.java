/*
 * Plain holder for a channel's id and name, with no validation.
 */
package cn.lorlarix.platform.feed.model;

/**
 * 帖子所属频道
 */
public class FeedChannel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
