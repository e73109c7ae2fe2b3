/*
 * Parameters for the postListing call; the annotation gives the path, version v6 and
 * ApiParamsBuilder as the builder.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(path = "/lorlarixWeb/listing/postListing",
             builder = ApiParamsBuilder.class, version = "v6")
public class FeedListParams extends RequestParams {

    private int    count;
    /**
     * An int flag; it stays 0 unless set, just as count stays 0 and orderBy stays null.
     */
    private int    isUpdate;


    private String orderBy;

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
