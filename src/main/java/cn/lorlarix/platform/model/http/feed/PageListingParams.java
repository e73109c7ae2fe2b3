/*
 * Holds page, count and reqArgs for the pageListing path named in the annotation, with
 * ApiParamsBuilder named as the builder that turns it into a request. Its setters return this so
 * calls can be chained, for example new PageListingParams().setPage(1).setCount(20).
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/listing/pageListing")
public class PageListingParams extends RequestParams {

    private int page;
    private int count;
    /**
     * Kept as an opaque string and passed along unchanged.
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
