/*
 * Holds one page request for a user's thank records. ApiParamsBuilder builds the call to the
 * annotated path from pageSize, uid and lastId.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 感谢记录接口参数; lastId 为上一页最后一条记录的 id
 */
@HttpRequest(
        builder = ApiParamsBuilder.class,
        path = "lorlarixWeb/thanksRelation/thankRecord/list")
public class ThankRecordListParams extends RequestParams {
    /**
     * Records per page; reads 0 until setPageSize is called.
     */
    private int pageSize;
    /**
     * Id of the user whose records are listed; null unless setUid is called.
     */
    private String uid;
    /**
     * Null unless setLastId is called; this class sets no first-page value.
     */
    private String lastId;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
