/*
 * Request parameters for a feed listing call: the annotation binds the class to a request path, a
 * parameter builder and an API version, while callers fill in the count, ordering and update flag
 * through the setters below.
 */
package cn.lorlarix.platform.homepage.model.feed;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(path = "/lorlarixWeb/listing/postListing",
        builder = ApiParamsBuilder.class, version = "v5")
public class FeedListParams extends RequestParams {

    private int     count;
    private String  orderBy;
    private int     isUpdate;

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
