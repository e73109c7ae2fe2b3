/*
 * Describes one call to the followed-news timeline: a Request carrying a last topic id and a page
 * size, and a Response whose Data holds topics typed as StudioTimeline.Response.Topic. The
 * Response never parses text itself, so its data is present only once setData has been called.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.List;

public interface StudioTimelineFollowNews {

    public static class Request implements HttpRequest {

        /**
         * Stays null until setLastTopicId is called; nothing in this class fills it.
         */
        private String lastTopicId ;
        /**
         * An int field, so the size is 0 unless setSize is called.
         */
        private int size ;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/myFollowNews";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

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

    class Response extends HttpResponse {

        private Data data ;

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data{

            private List<StudioTimeline.Response.Topic> topicList ;

            public List<StudioTimeline.Response.Topic> getTopicList() {
                return topicList;
            }

            public void setTopicList(List<StudioTimeline.Response.Topic> topicList) {
                this.topicList = topicList;
            }
        }

    }
}
