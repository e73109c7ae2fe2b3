/*
 * Request parameters for one page of a user's items, each with its latest review. The annotation
 * ties the class to its path and to ApiParamsBuilder.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 一个用户的商品及各自最新的评价; lastId 为上一页最后一个商品的 id
 */
@HttpRequest(path = "lorlarixWeb/activityComment/userActivities", builder = ApiParamsBuilder.class)
public class ActivityCommentListParams extends RequestParams {
    private int pageSize;
    private String uid;
    /**
     * A cursor, not an offset: the next page is keyed by the id of the last item already shown,
     * and pageSize sets how many come back.
     */
    private String lastId;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
