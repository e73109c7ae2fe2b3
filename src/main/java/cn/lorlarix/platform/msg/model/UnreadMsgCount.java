package cn.lorlarix.platform.msg.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

/**
 * Unread count endpoint. The payload is a single count.
 */
public interface UnreadMsgCount {

    @cn.lorlarix.sdk.http.annotation.HttpRequest(path = "/lorlarixWeb/message/unreadMsgCount", builder = ApiParamsBuilder.class)
    public static class Request extends RequestParams implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/message/unreadMsgCount";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }


    @cn.lorlarix.sdk.http.annotation.HttpResponse(parser = ApiResponseParser.class)
    public static class Response extends HttpResponse {
        private UnreadMsgCountData data;

        public void setData(UnreadMsgCountData data) {
            this.data = data;
        }

        @Override
        public UnreadMsgCountData getData() {
            return data;
        }

        /**
         * Returns false without reading the string.
         */
        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }


        public static class UnreadMsgCountData {
            /**
             * Reads 0 when never set, so it cannot be told from a real count of zero.
             */
            private int unreadCount;
            public int getUnreadCount() {
                return unreadCount;
            }
            public void setUnreadCount(int count) {
                this.unreadCount = count;
            }
        }

    }
}
