/*
 * Holds one activity hit from the search results as plain fields, as one of the ISearchItem types.
 */
package cn.lorlarix.platform.search.model;

/**
 * 搜索结果: 活动 (listType 6)
 */
public class SearchItemActivity implements ISearchItem {

    private String url;
    /**
     * url and activityUrl are two separate Strings; neither is filled from the other here.
     */
    private String activityName;
    private String activityUrl;
    private String activityAddress;
    /**
     * A long that reads 0 when never set; this class does not fix its unit.
     */
    private long beginTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityAddress() {
        return activityAddress;
    }

    public void setActivityAddress(String activityAddress) {
        this.activityAddress = activityAddress;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }
}
