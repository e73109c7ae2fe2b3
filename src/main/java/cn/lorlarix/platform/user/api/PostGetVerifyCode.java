/*
 * Describes the call that asks for a verification code. Request carries the telephone and is tied
 * to its path and parameter builder by @HttpRequest. Response is tied to ApiResponseParser.
 */
package cn.lorlarix.platform.user.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

public interface PostGetVerifyCode {
    @HttpRequest(path = "lorlarixWeb/userAccount/getVerifyCode", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {
        private String telephone;

        /**
         * 手机号码
         */
        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        /**
         * Always returns null, so a success callback gets no payload from this type;
         * onResponseDataParse below returns false for every input.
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
