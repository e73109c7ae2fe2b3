/*
 * Describes the invite-member call: the request names the target group and the users to invite and
 * gives the endpoint path with a null version, and the response carries an empty Result.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupMemberInviteMember {

    /**
     * 邀请成员: inviteIds 为逗号分隔的用户id
     */
    class Request implements HttpRequest {
        private String groupId;
        /**
         * A single string, not an array, and the setter does no joining, so ids a and b must
         * already be passed as "a,b".
         */
        private String inviteIds;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getInviteIds() {
            return inviteIds;
        }

        public void setInviteIds(String inviteIds) {
            this.inviteIds = inviteIds;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/inviteMember";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Empty, so data holds no fields to read.
         */
        public static class Result {
        }
    }

}
