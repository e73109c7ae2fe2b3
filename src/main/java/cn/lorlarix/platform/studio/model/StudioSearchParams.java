/*
 * Parameters for one page of keyword search results, bound by the class annotation to their
 * endpoint path and to ApiParamsBuilder; the fields are stored as set.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 按关键字搜索小铺
 */
@HttpRequest(path = "lorlarixWeb/studio/search", builder = ApiParamsBuilder.class)
public class StudioSearchParams extends RequestParams {
    private int pageNo;
    private int pageSize;
    /**
     * Null until set; it is not trimmed or checked here.
     */
    private String searchKey;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
