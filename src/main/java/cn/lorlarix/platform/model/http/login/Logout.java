/*
 * Request and response shapes for logging out. The request has no fields and the response carries
 * no data.
 */
package cn.lorlarix.platform.model.http.login;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface Logout {


    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/register/logout";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }


    public static class Response extends HttpResponse {

        /**
         * Always returns false and ignores jsonStr.
         */
        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        @Override
        public Object getData() {
            return null;
        }
    }


}
