/*
 * Describes the call to the lorlarixWeb/userProfile/myShop path as a request and response pair for
 * the SDK HTTP layer. The request adds no fields of its own, so its parameters are whatever
 * ApiParamsBuilder produces. The response holds a StudioManagerInfo in data.
 */
package cn.lorlarix.platform.studio.api;

import cn.lorlarix.platform.studio.model.StudioManagerInfo;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

public interface PostStudioManager {

    @HttpRequest(path = "lorlarixWeb/userProfile/myShop", builder = ApiParamsBuilder.class)
    class Request extends RequestParams {

    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        StudioManagerInfo data;

        @Override
        public StudioManagerInfo getData() {
            return data;
        }

        public void setData(StudioManagerInfo data) {
            this.data = data;
        }

        /**
         * Returns false without reading the string, so data comes only through setData or direct
         * field access.
         */
        @Override
        public boolean onResponseDataParse(String paramString) throws Throwable {
            return false;
        }
    }
}
