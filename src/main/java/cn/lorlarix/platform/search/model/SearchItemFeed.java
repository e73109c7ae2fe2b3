/*
 * Holds one topic hit from the search results, another ISearchItem type, with the post's text, its
 * creator, its community and its images.
 */
package cn.lorlarix.platform.search.model;

/**
 * 搜索结果: 话题 (listType 1)
 */
public class SearchItemFeed implements ISearchItem {

    private String itemID;
    private String content;
    private String creatorUrl;
    private String creatorNickname;
    private String communityName;
    /**
     * distance is a double and postTime a long, so both read 0 when never set; a distance of 0
     * cannot be told apart from a missing one.
     */
    private double distance;
    private long postTime;
    /**
     * Null until setPostUrls runs. The getter hands out the same array, so changes made to it show
     * in this item.
     */
    private String[] postUrls;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorUrl() {
        return creatorUrl;
    }

    public void setCreatorUrl(String creatorUrl) {
        this.creatorUrl = creatorUrl;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String[] getPostUrls() {
        return postUrls;
    }

    public void setPostUrls(String[] postUrls) {
        this.postUrls = postUrls;
    }
}
