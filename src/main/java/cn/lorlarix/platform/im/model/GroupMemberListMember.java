/*
 * Holds only the request side of the paged member listing: the group id and page number sent to
 * the listMember path, with no version.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;

public interface GroupMemberListMember {

    /**
     * 群成员列表（分页）
     */
    class Request implements HttpRequest {
        private String groupId;

        /**
         * The page number is a string here, while GroupMemberListParams pairs a string page number
         * with an int page size.
         */
        private String pageNum;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getPageNum() {
            return pageNum;
        }

        public void setPageNum(String pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/listMember";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

}
