/*
 * Describes the call that unbinds a pay account; Request adds no fields, so only what
 * RequestParams and ApiParamsBuilder supply is sent.
 */
package cn.lorlarix.platform.user.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

public interface PostUnbindPay {
    @HttpRequest(path = "lorlarixWeb/userAccount/unBindPayAccount", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {

    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        /**
         * getData returns null and onResponseDataParse returns false for any input, so this
         * response carries no payload.
         */
        @Override
        public Object getData() {
            return null;
        }

        @Override
        public boolean onResponseDataParse(String _allData) throws Throwable {
            return false;
        }
    }


}
