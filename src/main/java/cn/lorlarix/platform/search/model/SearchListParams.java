/*
 * Carries the paging and filter fields of one category search. The @HttpRequest annotation names
 * the endpoint path and ApiParamsBuilder as its builder, and the class adds no logic beyond
 * getters and setters.
 */
package cn.lorlarix.platform.search.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 分类搜索: 一类内容 (searchType 同 SearchList 的 listType) 分页
 */
@HttpRequest(path = "/lorlarixWeb/search/searchList", builder = ApiParamsBuilder.class)
public class SearchListParams extends RequestParams {

    /**
     * No check that pageNO or pageSize is positive; both are stored as given and read 0 when never
     * set.
     */
    private int pageNO;
    private int pageSize;
    /**
     * keyword is null until set, and nothing trims or checks it.
     */
    private String keyword;
    private int searchType;

    public int getPageNO() {
        return pageNO;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
