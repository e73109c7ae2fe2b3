/*
 * Sends a groupId and a toUserId to "/lorlarixWeb/group/member/createrChange" with no version, and
 * its Response wraps a Result with no fields. The path does not contain the word "transfer", so a
 * search for the interface name will not find it.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupTransfer {


    class Request implements HttpRequest {
        private String groupId;

        /**
         * Starts null and holds whatever setToUserId stored; it is not compared with groupId or
         * checked here.
         */
        private String toUserId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/createrChange";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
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
            // Returns false and never touches data.
            return false;
        }

        public static class Result {

        }
    }

}
