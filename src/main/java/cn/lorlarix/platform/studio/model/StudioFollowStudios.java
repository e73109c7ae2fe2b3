/*
 * Defines the request and response for listing followed studios by reusing the nearby-studio
 * types. Request extends StudioNearStudio.Request with one extra userShowID property and its own
 * endpoint name. Response adds nothing to StudioNearStudio.Response.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

public interface StudioFollowStudios {
    /**
     * 我的关注
     */
    @HttpRequest(path = "lorlarixWeb/studio/followStudios", builder = ApiParamsBuilder.class)
    class Request extends StudioNearStudio.Request {

        /**
         * Extra property on top of everything inherited from the nearby-studio request.
         */
        private String userShowID;

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }

        @Override public String getApiName() {
            return "/lorlarixWeb/studio/followStudios";
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends StudioNearStudio.Response {}
}
