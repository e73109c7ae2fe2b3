/*
 * Request and response shapes for the verification code call. The request carries one telephone
 * string. The response holds no data.
 */
package cn.lorlarix.platform.model.http.login;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface VerifiyCode {


    public static class Request implements HttpRequest {

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        /**
         * The field is public, so it can be read or set directly as well as through the accessors.
         */
        public String telephone;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/register/verifiyCode";
        }

        @Override
        public String getApiVersion() {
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
