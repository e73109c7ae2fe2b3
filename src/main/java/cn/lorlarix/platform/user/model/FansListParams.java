/*
 * Request parameters for one page of a user's followers. ApiParamsBuilder assembles the call to
 * the annotated path from these fields.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 某人的粉丝，一页：userShowID 为其用户 id，pageNum 从 1 开始
 */
@HttpRequest(path = "lorlarixWeb/followUser/fansList", builder = ApiParamsBuilder.class)
public class FansListParams extends RequestParams {
    private String userShowID;
    /**
     * Both ints default to 0 when unset. Since pages start at 1, pageNum has to be set, and
     * neither setter checks its value.
     */
    private int pageCount;
    private int pageNum;

    public String getUserShowID() {
        return userShowID;
    }

    public void setUserShowID(String userShowID) {
        this.userShowID = userShowID;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
