/*
 * Request parameters for one page of the ranked member list, sent through ApiParamsBuilder to the
 * same path as CommInfoUsers. Paging works by cursor rather than by page number.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 小区成员（按热心值排行），一页：lastId 为上一页最后一人的 id，第一页不带
 */
@HttpRequest(path = "lorlarixWeb/commInfo/users", builder = ApiParamsBuilder.class)
public class CommInfoUsersParams extends RequestParams {
    private int pageSize;
    /**
     * Null for the first page. For the next page, set it to the id of the last person received;
     * after a page ending with id "57", pass "57".
     */
    private String lastId;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
