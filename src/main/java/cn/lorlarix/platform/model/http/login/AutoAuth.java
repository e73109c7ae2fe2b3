/*
 * Request and response shapes for the automatic authorization call. The Request carries a
 * community ID and a user ID. The Response holds no data.
 */
package cn.lorlarix.platform.model.http.login;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface AutoAuth {


    public static class Request implements HttpRequest {


        public String getCommunityID() {
            return communityID;
        }

        /**
         * The parameter is stored in communityID whatever its name says.
         */
        public void setCommunityID(String commentOwnerID) {
            this.communityID = commentOwnerID;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        private String communityID;

        private String userID;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/authApply/autoAuth";
        }

        @Override
        public String getApiVersion() {
            // Returning null supplies no version for this endpoint.
            return null;
        }
    }


    public static class Response extends HttpResponse {



        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        /**
         * Always returns null, and onResponseDataParse always returns false.
         */
        @Override
        public Object getData() {
            return null;
        }
    }


}
