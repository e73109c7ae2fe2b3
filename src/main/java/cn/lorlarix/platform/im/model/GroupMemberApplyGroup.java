/*
 * Sends a groupId and a reason to "/lorlarixWeb/group/member/applyGroup" at version "v2", and
 * reads back a Tags object holding one int, isInGroup. The int reads 0 when the reply never sets
 * it, so a caller cannot tell an unset value from a real 0.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupMemberApplyGroup {


    class Request implements HttpRequest {
        private String groupId;

        /**
         * Starts null and holds whatever setReason last stored; no length or empty check happens
         * here.
         */
        private String reason;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/applyGroup";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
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
            // Returns false and does not read its argument.
            return false;
        }

        public static class Tags {
            /**
             * An int rather than a boolean, so this class does not limit the value to two states.
             */
            private int isInGroup;

            public int getIsInGroup() {
                return isInGroup;
            }

            public void setIsInGroup(int isInGroup) {
                this.isInGroup = isInGroup;
            }
        }
    }

}
