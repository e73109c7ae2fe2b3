/*
 * Holds the request for answering a group invitation and its reply. The request carries the group
 * id, the applyId, the answer and the inviting user's id to a fixed path with a null version. The
 * reply's data type declares no fields.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 回复邀请进群
 */
public interface GroupMemberReplyInviteGroup {

    class Request implements HttpRequest {

        private String groupId;
        private String applyId;
        /**
         * Held as a String, so the answer travels as the text "0" or "1" rather than as an int. It
         * is null until set.
         */
        private String resultType;   //0拒绝 1同意
        /**
         * Null until setInviteUserId is called, like the other three fields, since none has a
         * default.
         */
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
        /**
         * Has no fields, so getData gives either null or an object with nothing to read.
         */
        public static class Tags {


        }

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
            return false;
        }

    }

}
