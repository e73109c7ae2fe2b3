/*
 * Request and response pair for withdrawing a topic praise. It takes the same studio and topic ids
 * as StudioTopicPraise but uses a different path, and its response reuses
 * StudioTopicPraise.Response.Data, so both calls report the same wasPraised and count fields.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioTopicUnPraise {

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
            return "/youlinWeb/studio/topic/unpraise/v2";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    class Response extends HttpResponse {

        /**
         * Typed as the praise response's Data class, so any change to that class also changes what
         * this response carries.
         */
        private StudioTopicPraise.Response.Data data;

        @Override
        public StudioTopicPraise.Response.Data getData() {
            return data;
        }

        public void setData(StudioTopicPraise.Response.Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

    }
}
