/*
 * Paging parameters for nearby studios, bound by the class annotation to their endpoint path and
 * to ApiParamsBuilder.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 附近的小铺, 按小区分组
 */
@HttpRequest(path = "lorlarixWeb/studio/nearbyStudios", builder = ApiParamsBuilder.class)
public class NearbyStudioParams extends RequestParams {
    /**
     * Both counts are 0 until set and are stored as given, with no range check.
     */
    private int pageNo;
    private int pageSize;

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
}
