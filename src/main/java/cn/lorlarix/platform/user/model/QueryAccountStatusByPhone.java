/*
 * Looks up an account's status by phone number. Request carries the telephone and names its
 * endpoint through getApiName. Response exposes a Result holding the authStatus string.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface QueryAccountStatusByPhone {
    class Request implements HttpRequest {
        private String telephone;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/queryAccountStatusByPhone";
        }

        @Override
        public String getApiVersion() {
            // No API version is sent; null is returned every time.
            return null;
        }
    }

    class Response extends HttpResponse {

        private Result data;

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public Result getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Result {
            /**
             * Kept as the raw string; no values are checked or mapped here.
             */
            private String authStatus;

            public String getAuthStatus() {
                return authStatus;
            }

            public void setAuthStatus(String authStatus) {
                this.authStatus = authStatus;
            }
        }
    }
}
