/*
 * Pairs a position index with a post; the one-argument constructor leaves the post null, so
 * readers of getFeedItem must allow for null.
 */
package cn.lorlarix.platform.feed.model;

public class FeedDetailGroup {
    private PostFeedItem feedItem;
    private int          index;

    public FeedDetailGroup(int index) {
        this.index = index;
    }

    public FeedDetailGroup(int index, PostFeedItem feedItem) {
        this.index = index;
        this.feedItem = feedItem;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public PostFeedItem getFeedItem() {
        return feedItem;
    }

    public void setFeedItem(PostFeedItem feedItem) {
        this.feedItem = feedItem;
    }
}
