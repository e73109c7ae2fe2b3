/*
 * Parameters for the pageListing call: a page, a count and a reqArgs string. Each setter returns
 * this so calls can chain, as in setPage(1).setCount(20).
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(
        path = "lorlarixWeb/listing/pageListing",
        builder = ApiParamsBuilder.class
)
public class PageListingParams extends RequestParams {

    private int page;
    //一次请求数量
    private int count;

    /**
     * Sent as a single string; nothing here parses or checks it.
     */
    private String reqArgs;


    public String getReqArgs() {
        return reqArgs;
    }

    public PageListingParams setReqArgs(String reqArgs) {
        this.reqArgs = reqArgs;
        return this;
    }

    public int getPage() {
        return page;
    }

    public PageListingParams setPage(int page) {
        this.page = page;
        return this;
    }

    public int getCount() {
        return count;
    }

    public PageListingParams setCount(int count) {
        this.count = count;
        return this;
    }
}
