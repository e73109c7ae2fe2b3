/*
 * Requests messages from "/lorlarixWeb/commOffice/message/messageList". Request carries lastId,
 * targetId, contractType and size, all as strings, and Response returns a Result with a name, a
 * homePageUrl, a headImg and a message list. MessageListGetNew reuses this Result type for its own
 * reply, so a field change here alters both calls. The message list is typed List<Object>, so
 * callers must cast or convert each entry themselves.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.List;

public interface MessageList {


    class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        private String lastId;

        private String targetId;
        private String contractType;
        /**
         * Kept as a String, not a number, so this class does no range or parse check on it.
         */
        private String size;

        public String getLastId() {
            return lastId;
        }

        public void setLastId(String lastId) {
            this.lastId = lastId;
        }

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

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/commOffice/message/messageList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false without reading data.
            return false;
        }

        public static class Result {


            private String name;

            private String homePageUrl;

            private String headImg;

            /**
             * The element type is not fixed here, so a reader needs to cast or convert each entry;
             * the list is returned by reference.
             */
            private List<Object> message;

            public String getHomePageUrl() {
                return homePageUrl;
            }

            public void setHomePageUrl(String homePageUrl) {
                this.homePageUrl = homePageUrl;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<Object> getMessage() {
                return message;
            }

            public void setMessage(List<Object> message) {
                this.message = message;
            }
        }
    }

}
