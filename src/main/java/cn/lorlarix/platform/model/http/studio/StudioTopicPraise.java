/*
 * Pairs the praise request for a topic inside a studio with its response. The Request names the
 * studio and topic by id and reports its API path with an empty-string version. The Response's
 * Data carries two int counters, and StudioTopicUnPraise.Response reuses Data as its own payload
 * type. Neither class parses text: onResponseDataParse returns false, so data appears only through
 * setData.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioTopicPraise {

    public static class Request implements HttpRequest {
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
            // Returns an empty string, where sibling requests such as StudioUnFollow return null.
            return "";
        }
    }

    public static class Response extends HttpResponse {

        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Data {
            /**
             * An int rather than a boolean; its values are not defined here, and both counters
             * default to 0.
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

    }

}
