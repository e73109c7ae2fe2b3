/*
 * Request parameters for one page of reviews on a single item. The annotation ties the class to
 * its path and to ApiParamsBuilder.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 一个商品的评价; lastId 为上一页最后一条评价的 id
 */
@HttpRequest(path = "lorlarixWeb/activityComment/list", builder = ApiParamsBuilder.class)
public class ActivityInfoCommentListParam extends RequestParams {
    private int size;
    private String activityId;
    /**
     * Paging cursor: the id of the last review on the previous page, with size giving the page
     * length.
     */
    private String lastId;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
