/*
 * Describes the call that sends a telephone number to the verification-code endpoint; Response
 * returns null from getData, so a reply carries no parsed data.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface VerifiyCode {

    class Response extends HttpResponse{

        @Override
        public Object getData() {
            return null;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }

    class Request implements HttpRequest {
        /**
         * Public as well as reachable through its getter and setter, so callers may set it either
         * way.
         */
        public String telephone;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/register/verifiyCode";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }
}
