package cn.lorlarix.platform.msg.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Unread message list endpoint, API v2. The payload reuses ReadMsgListing's MsgData, so both
 * listings parse the same shape.
 */
public interface UnReadMsgListing {


    public static class Request implements HttpRequest {


        @Override
        public String getApiName() {
            return "/lorlarixWeb/message/unReadMsgListing";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }
    }


    public static class Response extends HttpResponse {

        private ReadMsgListing.Response.MsgData data;

        @Override
        public ReadMsgListing.Response.MsgData getData() {
            return data;
        }

        public void setData(ReadMsgListing.Response.MsgData msgData) {
            this.data = msgData;
        }


        @Override
        public boolean onResponseDataParse(String jsonStr) {
            // Returns false without reading the string.
            return false;
        }
    }


}
