/*
 * Calls "/lorlarixWeb/commOffice/message/getNew" with lastId, targetId, contractType and pics. It
 * reads the reply into MessageList.Response.Result, the same shape the MessageList call returns,
 * rather than into a type of its own. Code that handles MessageList results can therefore take
 * these replies too, and any change to that shared Result affects both calls.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface MessageListGetNew {


    class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        private String lastId;
        private String targetId;
        private String contractType;
        /**
         * A single String; this class imposes no format on it.
         */
        private String pics;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getContractType() {
            return contractType;
        }

        public void setContractType(String contractType) {
            this.contractType = contractType;
        }

        public String getLastId() {
            return lastId;
        }

        public void setLastId(String lastId) {
            this.lastId = lastId;
        }

        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/commOffice/message/getNew";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
        /**
         * Typed as the MessageList Result, so name, homePageUrl, headImg and message all come from
         * that class.
         */
        private MessageList.Response.Result data;

        @Override
        public MessageList.Response.Result getData() {
            return data;
        }

        public void setData(MessageList.Response.Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false and does not set data.
            return false;
        }

    }

}
