/*
 * Request and response for leaving a studio. The Request carries a single studio id. The Response
 * borrows StudioFollow.Response.Data as its payload type, so it shares that class's fields and any
 * later changes to them.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioUnFollow {

    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/youlinWeb/studio/unfollow/v2";
        }

        @Override
        public String getApiVersion() {
            // Returns null, where the praise and unpraise requests return an empty string.
            return null;
        }

        private String studioId;

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

    }

    public static class Response extends HttpResponse {

        private StudioFollow.Response.Data data ;

        public void setData(StudioFollow.Response.Data data) {
            this.data = data;
        }

        public StudioFollow.Response.Data getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Parses nothing and returns false, leaving data untouched.
            return false;
        }

    }
}
