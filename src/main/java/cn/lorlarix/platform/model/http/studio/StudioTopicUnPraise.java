/*
 * Counterpart of StudioTopicPraise for withdrawing praise. The Request carries the same studio and
 * topic ids under its own path. The Response reuses StudioTopicPraise.Response.Data, so both calls
 * yield the same two counters.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioTopicUnPraise {

    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/youlinWeb/studio/topic/unpraise/v2";
        }

        @Override
        public String getApiVersion() {
            return "";
        }

        private String studioId ;
        private String topicId ;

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
    }

    public static class Response  extends HttpResponse {

        /**
         * Typed with the praise call's Data class, so any change to that class changes this
         * response too.
         */
        private StudioTopicPraise.Response.Data data ;

        public StudioTopicPraise.Response.Data getData() {
            return data;
        }

        public void setData(StudioTopicPraise.Response.Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false without parsing; data is filled only through setData.
            return false;
        }
    }
}
