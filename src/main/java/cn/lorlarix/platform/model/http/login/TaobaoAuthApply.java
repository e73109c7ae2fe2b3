/*
 * Request and response shapes for an authorization apply call. The request sends one feedback
 * string. The response wraps a Result type that has no fields.
 */
package cn.lorlarix.platform.model.http.login;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface TaobaoAuthApply {

    public static class Request implements HttpRequest {

        private static final long serialVersionUID = 1L;
        /**
         * 淘宝字符串
         */
        private String feedback;


        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        @Override
        public String getApiName() {
            // Only the feedback field goes with this path, and the version is null.
            return "/lorlarixWeb/authApply/taobaoAuthApply";
        }

        @Override
        public String getApiVersion() {
            return null;
        }


    }


    public static class Response extends HttpResponse {

        private static final long serialVersionUID = 1L;

        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        /**
         * Always returns false, so data is set only through setData.
         */
        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        /**
         * Result declares no fields, so the response data carries no values beyond the object
         * itself.
         */
        public static final class Result {

        }

    }


}
