/*
 * Mirror of FollowUserCancel for creating a follow: the same followUid field, the same null
 * version and an empty Result class, so the two differ only in API path. onResponseDataParse
 * returns false, and data is set only through setData.
 */
package cn.lorlarix.platform.model.http.user;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface FollowUserCreate {

    class Request implements HttpRequest {

        /**
         * Null until setFollowUid is called; no format check is made here.
         */
        private String followUid;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/followUser/create";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getFollowUid() {
            return followUid;
        }

        public void setFollowUid(String followUid) {
            this.followUid = followUid;
        }

    }

    class Response extends HttpResponse {

        private Result data ;

        public void setData(Result data) {
            this.data = data;
        }

        public Result getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Result {

        }

    }
}
