package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Logout call. The request sends the token being logged out, and the response's getData always
 * returns null.
 */
public interface Logout {

    class Request implements HttpRequest {
        /**
         * Taken when the request is made: its senders clear the user info right after
         * sending it, before the request may go out.
         */
        public String loginToken = LoginUserPrefs.getInstance().getToken();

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
