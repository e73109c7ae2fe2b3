/*
 * Holds the request for handing a group to another member and its reply. The request carries the
 * groupId and the receiving user's id to a fixed path with a null version. The reply's data type
 * declares no fields.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 群转让
 */
public interface GroupTransfer {

    class Request implements HttpRequest {

        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            // The path sits under group/member, and the version below is null rather than a
            // version string.
            return "/lorlarixWeb/group/member/createrChange";
        }

        @Override
        public String getApiVersion() {
            return null;
        }


        /**
         * Null until setToUserId is called, like groupId. Placing the field after the methods does
         * not change how it is read or set through its accessors.
         */
        private String toUserId;

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }
    }


    class Response extends HttpResponse {
        /**
         * Has no fields, so getData gives either null or an object with nothing to read.
         */
        public static class Result {


        }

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

    }

}
