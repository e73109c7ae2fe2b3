/*
 * Lets the group owner answer a join application: the request names the decision, the group, the
 * applicant and the application, is sent to the replyGroup path with a null version, and the
 * response holds an empty Result.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupMemberReplyGroup {

    /**
     * 群主处理入群申请: resultType 0 同意, 1 拒绝
     */
    class Request implements HttpRequest {
        /**
         * Kept as a string, so callers pass "0" or "1" rather than an int; no check here limits it
         * to those two values.
         */
        private String resultType;
        private String groupId;
        /**
         * Both applyUserId and applyId are sent as set; nothing here derives one from the other.
         */
        private String applyUserId;
        private String applyId;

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

        public String getApplyUserId() {
            return applyUserId;
        }

        public void setApplyUserId(String applyUserId) {
            this.applyUserId = applyUserId;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/replyGroup";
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
