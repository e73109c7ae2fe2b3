/*
 * Request and response pair for praising a topic. The request carries the studio and topic ids and
 * names the endpoint path. The response holds a Data with a wasPraised flag and a count, and
 * StudioTopicUnPraise reuses that same Data type.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioTopicPraise {

    class Request implements HttpRequest {
        private String studioId;
        private String topicId;

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public String getApiName() {
            return "/youlinWeb/studio/topic/praise/v2";
        }

        @Override
        public String getApiVersion() {
            return "";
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
            /**
             * Kept as an int rather than a boolean; the values the server sends are not
             * interpreted here.
             */
            private int wasPraised;
            private int count;

            public int getWasPraised() {
                return wasPraised;
            }

            public void setWasPraised(int wasPraised) {
                this.wasPraised = wasPraised;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * Returns false without reading the raw string; in the shown code data is only ever
         * assigned through setData.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
