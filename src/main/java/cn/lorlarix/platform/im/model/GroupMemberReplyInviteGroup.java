/*
 * Builds the reply to a group invite on "/lorlarixWeb/group/member/replyInviteGroup". Request
 * holds groupId, resultType, applyId and inviteUserId, all strings that start null, and Response
 * carries a Tags type with no fields. No setter checks its value or ties one field to another, so
 * any combination of ids is kept as given.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupMemberReplyInviteGroup {


    class Request implements HttpRequest {
        private String groupId;

        /**
         * A free-form string; this class puts no limit on its values.
         */
        private String resultType;

        private String applyId;

        private String inviteUserId;

        public String getInviteUserId() {
            return inviteUserId;
        }

        public void setInviteUserId(String inviteUserId) {
            this.inviteUserId = inviteUserId;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getResultType() {
            return resultType;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/replyInviteGroup";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

    }

    class Response extends HttpResponse {

        private Tags data;

        @Override
        public Tags getData() {
            return data;
        }

        public void setData(Tags data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false and leaves data as it was.
            return false;
        }

        public static class Tags {

        }
    }

}
