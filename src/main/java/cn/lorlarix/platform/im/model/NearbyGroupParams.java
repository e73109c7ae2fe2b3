/*
 * Paging parameters for the nearby-groups lookup, sent to the nearbyGroups path through
 * ApiParamsBuilder with no version attribute.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 附近的群组, 按小区分组
 */
@HttpRequest(path = "lorlarixWeb/group/search/nearbyGroups", builder = ApiParamsBuilder.class)
public class NearbyGroupParams extends RequestParams {
    /**
     * Both ints are 0 until set.
     */
    private int pageSize;
    private int pageNo;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
