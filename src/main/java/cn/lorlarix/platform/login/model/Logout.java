package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Logout call. The request sends no fields, and the response's getData always returns null.
 */
public interface Logout {

    class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/register/logout";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {
        @Override
        public Object getData() {
            return null;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
