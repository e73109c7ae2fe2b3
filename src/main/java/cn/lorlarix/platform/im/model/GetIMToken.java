/*
 * Models the "/lorlarixWeb/im/getIMToken" call: Request holds the userID to send, and Response
 * wraps a Result whose only field is imToken. The data field stays null until setData is called,
 * and getImToken likewise returns null until setImToken runs.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GetIMToken {


    class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        private String userID;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/im/getIMToken";
        }

        @Override
        public String getApiVersion() {
            // Null here rather than a version string.
            return null;
        }

    }

    class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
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
            // Ignores its argument and returns false; it sets no field, so the token is reached
            // only through setData and getData.
            return false;
        }

        public static class Result {

            /**
             * Starts null; getImToken returns whatever setImToken last stored, with no check for
             * empty input.
             */
            private String imToken;

            public String getImToken() {
                return imToken;
            }

            public void setImToken(String imToken) {
                this.imToken = imToken;
            }
        }
    }

}
