/*
 * Fetches one studio topic by id. Request supplies the topic id and the API path through
 * getApiName. Response wraps a Data holding a single StudioTopicAndReply.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 小铺动态详情
 */
public interface StudioTopicDetail {

    class Request implements HttpRequest {
        /**
         * Id of the topic to load; null unless setTopicId is called.
         */
        private String topicId;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public String getApiName() {
            // Path begins with a slash, like the other getApiName-based models here.
            return "/lorlarixWeb/studio/topic/detail";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    class Response extends HttpResponse {

        private Data data;

        /**
         * Narrowed to Data so callers reach the topic without a cast.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data {
            /**
             * The single topic returned; null unless setTopic is called.
             */
            private StudioTopicAndReply topic;

            public StudioTopicAndReply getTopic() {
                return topic;
            }

            public void setTopic(StudioTopicAndReply topic) {
                this.topic = topic;
            }
        }
    }
}
