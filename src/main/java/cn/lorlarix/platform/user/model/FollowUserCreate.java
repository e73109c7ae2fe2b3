/*
 * Starts following a user, in the same shape as FollowUserCancel. Request returns its endpoint
 * from getApiName and carries followUid, and Response wraps an empty Result.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface FollowUserCreate {

    class Request implements HttpRequest {
        private String followUid;

        public String getFollowUid() {
            return followUid;
        }

        public void setFollowUid(String followUid) {
            this.followUid = followUid;
        }

        @Override
        public String getApiName() {
            // Differs from the cancel request only in this path.
            return "/lorlarixWeb/followUser/create";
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

        public static class Result {

        }
    }
}
