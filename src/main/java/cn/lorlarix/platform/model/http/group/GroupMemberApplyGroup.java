/*
 * Holds the request for applying to join a group and its reply. The request carries the groupId
 * and a free-text reason to a fixed v2 path. The reply's data holds one int, isInGroup.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 请求入群
 */
public interface GroupMemberApplyGroup {

    class Request implements HttpRequest {

        private String groupId;
        /**
         * Null until setReason is called, and no length or content check is made here.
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
        public static class Tags {

            /**
             * An int status rather than a boolean. The same-named field on
             * GroupContractLbsCommid.Response.Item is documented as 0 for not in the group and 1
             * for in it.
             */
            private int isInGroup;

            public int getIsInGroup() {
                return isInGroup;
            }

            public void setIsInGroup(int isInGroup) {
                this.isInGroup = isInGroup;
            }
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
