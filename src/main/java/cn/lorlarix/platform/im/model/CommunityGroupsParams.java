package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 一个小区的群组
 */
@HttpRequest(path = "lorlarixWeb/group/search/communityGroups", builder = ApiParamsBuilder.class)
public class CommunityGroupsParams extends RequestParams {
    private int pageNo;
    private int pageSize;
    private String commId;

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

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }
}
