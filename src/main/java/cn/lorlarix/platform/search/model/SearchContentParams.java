/*
 * Request parameters for the global search. The annotation gives the path and names
 * ApiParamsBuilder as the builder, and keyword, set in the constructor or by setKeyword, is the
 * only field.
 */
package cn.lorlarix.platform.search.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 全局搜索: 按关键词搜索各类内容, 每类返回前几项
 */
@HttpRequest(path = "/lorlarixWeb/search/searchContent", builder = ApiParamsBuilder.class)
public class SearchContentParams extends RequestParams {

    private String keyword;

    public SearchContentParams(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
