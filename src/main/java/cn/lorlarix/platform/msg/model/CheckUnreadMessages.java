package cn.lorlarix.platform.msg.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Sends a list of message IDs. The reply is a single isAttention int, not per-message data.
 */
public interface CheckUnreadMessages {
    /**
     * api:/lorlarixWeb/message/checkUnreadMessages
     */
    public static class Request implements HttpRequest {

        private String[] messageIDs;

        public String[] getMessageIDs() {
            return messageIDs;
        }

        /**
         * Stores the caller's array itself, so later changes to that array change the request.
         */
        public void setMessageIDs(String[] messageIDs) {
            this.messageIDs = messageIDs;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/message/checkUnreadMessages";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }


    public static class Response extends HttpResponse {

        @Override
        public AttentionStatusData getData() {
            return data;
        }

        private AttentionStatusData data;

        public void setData(AttentionStatusData data) {
            this.data = data;
        }


        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        /**
         * The flag is an int rather than a boolean and reads 0 until set.
         */
        public static class AttentionStatusData {

            public int getIsAttention() {
                return isAttention;
            }

            public void setIsAttention(int isAttention) {
                this.isAttention = isAttention;
            }

            private int isAttention;

        }
    }


}
