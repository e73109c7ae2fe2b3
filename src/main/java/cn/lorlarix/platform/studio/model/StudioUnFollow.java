/*
 * Request and response pair for unfollowing a studio. The request is keyed only by the studio id
 * and names the unfollow path, and the response reuses StudioFollow.Response.Data rather than
 * declaring its own payload.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 取消关注工作室
 */
public interface StudioUnFollow {

    class Request implements HttpRequest {
        private String studioId;// 工作室id

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        @Override
        public String getApiName() {
            return "/youlinWeb/studio/unfollow/v2";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        /**
         * Shares its payload type with StudioFollow's response, so both calls expose the same data
         * fields.
         */
        private StudioFollow.Response.Data data;

        public void setData(StudioFollow.Response.Data data) {
            this.data = data;
        }

        @Override
        public StudioFollow.Response.Data getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
