/*
 * Pairs a request and a response for the position check. The caller fills Request, whose path is
 * fixed under /lorlarixWeb/authApply, then reads the result through Response.getData(), which
 * returns an AuthData holding two Strings.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Residence check by position: the server joins the user to the community when lat/lng lie inside
 * it. The response carries the user's nickName and avatar (userUrl); AutoAuth answers in the same
 * shape.
 */
public interface LocationAuth {

    class Request implements HttpRequest {
        private String communityID;
        private String userID;
        /**
         * Latitude and longitude are kept as Strings, so the caller decides their text form; no
         * range check happens here.
         */
        private String lat;
        private String lng;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/authApply/locationAuth";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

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

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }
    }

    class Response extends HttpResponse {

        /**
         * Stays null until setData runs, so check it before reading nickName or userUrl.
         */
        private AuthData data;

        /**
         * Overrides the base getter with the narrower AuthData type, so callers need no cast.
         */
        @Override
        public AuthData getData() {
            return data;
        }

        public void setData(AuthData data) {
            this.data = data;
        }

        /**
         * The given text is not read, and the result is always false.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Static, so it can be created without a Response instance.
         */
        public static class AuthData {
            private String nickName;
            private String userUrl;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getUserUrl() {
                return userUrl;
            }

            public void setUserUrl(String userUrl) {
                this.userUrl = userUrl;
            }
        }
    }
}
