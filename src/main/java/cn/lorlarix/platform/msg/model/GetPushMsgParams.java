/*
 * Fetches a pushed message's page parameters. The caller sets messageID on Request, and Response
 * returns the payload as a plain String for the caller to parse.
 */
package cn.lorlarix.platform.msg.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Page parameters of one pushed message, by its messageID. The payload is the params JSON text.
 */
public interface GetPushMsgParams {

    /**
     * The public static modifiers only repeat what an interface member class has anyway.
     */
    public static class Request implements HttpRequest {

        private String messageID;

        public String getMessageID() {
            return messageID;
        }

        public void setMessageID(String messageID) {
            this.messageID = messageID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/message/getPushMsgParams";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    public static class Response extends HttpResponse {

        /**
         * Raw text, null until setData runs; no JSON parsing happens in this class.
         */
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }
    }
}
