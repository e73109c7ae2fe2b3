/*
 * Parameters for the v2 paged member listing, routed by the HttpRequest annotation's path and
 * built by ApiParamsBuilder; the group id, page size and page number are plain fields on a
 * RequestParams subclass.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 群成员列表（分页）
 */
@HttpRequest(path = "lorlarixWeb/group/member/listGroupMember", builder = ApiParamsBuilder.class, version = "v2")
public class GroupMemberListParams extends RequestParams {
    private String groupId;
    /**
     * An int, so it is 0 until set.
     */
    private int pageSize;
    private String pageNum;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
