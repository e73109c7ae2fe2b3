/*
 * Defines a request and response pair for a topic feed. Request carries a lastTopicId and a size,
 * names its route through getApiName and returns null from getApiVersion. Response wraps a Data
 * holder whose topicList reuses the Topic type nested in StudioTimeline.Response.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 我关注的主题
 */
public interface StudioTimelineFollowNews {

    @HttpRequest(path = "lorlarixWeb/studio/myFollowNews",
            builder = ApiParamsBuilder.class
    )
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/myFollowNews";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        private String lastTopicId;
        /**
         * A primitive int, so it stays 0 until setSize is called.
         */
        private int size;

        public String getLastTopicId() {
            return lastTopicId;
        }

        public void setLastTopicId(String lastTopicId) {
            this.lastTopicId = lastTopicId;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

     }


    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Returns false without reading the raw string; topics arrive through setData.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Uses the Topic type nested under StudioTimeline.Response, so topics from this feed have
         * the same type as those in StudioTimeline's response.
         */
        public static class Data {
            private ArrayList<StudioTimeline.Response.Topic> topicList;

            public ArrayList<StudioTimeline.Response.Topic> getTopicList() {
                return topicList;
            }

            public void setTopicList(ArrayList<StudioTimeline.Response.Topic> topicList) {
                this.topicList = topicList;
            }
        }

    }

}
