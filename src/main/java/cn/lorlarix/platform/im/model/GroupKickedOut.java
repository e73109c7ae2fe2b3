/*
 * Pairs a request naming a group and an array of user ids with a response for the group member
 * kick-out call; the request supplies the endpoint path and a null version, and the response holds
 * a typed Result with no fields.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupKickedOut {

    /**
     * 踢出群成员
     */
    class Request implements HttpRequest {
        private String groupId;
        /**
         * Several users can be named in one request; the setter stores the caller's array
         * reference, so later changes to that array show through.
         */
        private String[] userIds;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String[] getUserIds() {
            return userIds;
        }

        public void setUserIds(String[] userIds) {
            this.userIds = userIds;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/kickedOut";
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
