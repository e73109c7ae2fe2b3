/*
 * Publishes a studio topic. Request wraps a Topic made of text, the target studio id and an image
 * list for the new-topic endpoint. Response hands back the created topic as a
 * StudioTimeline.Response.Topic, the type a timeline already holds, so it can go into a loaded
 * timeline without conversion.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 发布小铺动态
 */
public interface StudioPublish {

    class Request implements HttpRequest {
        private Topic topic;

        public Topic getTopic() {
            return topic;
        }

        public void setTopic(Topic topic) {
            this.topic = topic;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/topic/new";
        }

        @Override
        public String getApiVersion() {
            // The version is an empty string, not null.
            return "";
        }

        /**
         * Not the same class as the StudioTimeline.Response.Topic used by Response.Data; because
         * both share a simple name, imports must pick the right one.
         */
        public static class Topic {
            private String content;
            private String studioId;
            /**
             * A null or empty list is stored as given; nothing here checks the count.
             */
            private ArrayList<Image> images;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getStudioId() {
                return studioId;
            }

            public void setStudioId(String studioId) {
                this.studioId = studioId;
            }

            public ArrayList<Image> getImages() {
                return images;
            }

            public void setImages(ArrayList<Image> images) {
                this.images = images;
            }
        }
    }

    class Response extends HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data {
            private StudioTimeline.Response.Topic topic;

            public StudioTimeline.Response.Topic getTopic() {
                return topic;
            }

            public void setTopic(StudioTimeline.Response.Topic topic) {
                this.topic = topic;
            }
        }
    }
}
