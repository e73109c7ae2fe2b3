/*
 * Holds one page request for the thanks on a post or reply. ApiParamsBuilder builds the call to
 * the annotated path from postId, lastId and pageSize.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 谁感谢过一个帖子(或回复)的接口参数; lastId 为上一页最后一条感谢的 id
 */
@HttpRequest(
        builder = ApiParamsBuilder.class,
        path = "lorlarixWeb/thanksRelation/thankRecord/detail")
public class ThankRecordDetailParams extends RequestParams {
    /**
     * Post or reply whose thanks are listed.
     */
    private String postId;
    /**
     * Null unless setLastId is called; no first-page value is set here.
     */
    private String lastId;
    /**
     * Number of thanks asked for; 0 until setPageSize is called.
     */
    private int pageSize;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
