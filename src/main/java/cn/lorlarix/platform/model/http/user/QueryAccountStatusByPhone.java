/*
 * Looks up an account's status by telephone number. The Request carries the number as a string and
 * reports its path with a null version. The Response's Result holds a single authStatus string.
 * onResponseDataParse returns false, so Result arrives only through setData.
 */
package cn.lorlarix.platform.model.http.user;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface QueryAccountStatusByPhone {

    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/queryAccountStatusByPhone";
        }

        @Override
        public String getApiVersion() {
            return null;
        }


        /**
         * Held exactly as given, with no format check or normalisation in this class.
         */
        private String telephone;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

    }

    public static class Response extends HttpResponse {

        private Result data;

        public Result getData() {
            return this.data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }


        public static class Result {

            /**
             * A string rather than an enum; its possible values are not listed here.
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
