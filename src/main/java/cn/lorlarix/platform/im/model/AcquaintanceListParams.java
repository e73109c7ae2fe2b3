package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 熟人列表（常用联系人、我的关注）; groupId 为群时排除已在群中的人
 */
@HttpRequest(path = "lorlarixWeb/group/member/acquaintanceList", builder = ApiParamsBuilder.class)
public class AcquaintanceListParams extends RequestParams {
    private String groupId;
    private int pageSize;
    private int pageNum;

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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
