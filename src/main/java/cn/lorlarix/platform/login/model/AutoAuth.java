/*
 * Describes an HTTP request that sends a community ID and a user ID to the automatic-authorisation
 * endpoint; only the request side is defined, with no Response type alongside it.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;

public interface AutoAuth {

    class Request implements HttpRequest{
        private String communityID;
        private String userID;

        public String getCommunityID() {
            return communityID;
        }

        public void setCommunityID(String communityID) {
            this.communityID = communityID;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/authApply/autoAuth";
        }

        /**
         * Returns null here, where ApplyApart returns "v2".
         */
        @Override
        public String getApiVersion() {
            return null;
        }
    }

}
