/*
 * Submits a phone number with the SMS code sent to it. The @HttpRequest annotation names the path
 * and the ApiParamsBuilder that builds the call from these two fields. Response has no payload:
 * getData returns null and onResponseDataParse returns false without reading the body.
 */
package cn.lorlarix.platform.user.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * 校验 getVerifyCode 发到手机上的验证码，通过后才能绑定或解绑
 */
public interface PostCheckVerifyCode {
    @HttpRequest(path = "lorlarixWeb/userAccount/checkVerifyCode", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {
        /**
         * The number the code was sent to; it is sent along with the code.
         */
        private String telephone;
        /**
         * Kept as a String, so any leading zeros in the code are preserved.
         */
        private String verifyCode;

        /**
         * 手机号码
         */
        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        /**
         * 短信验证码
         */
        public String getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }
    }

    /**
     * Only success or failure matters; there is no payload.
     */
    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        /**
         * Always null; the outcome is not carried in a Data object.
         */
        @Override
        public Object getData() {
            return null;
        }

        /**
         * Returns false without reading _allData; how that result is handled is up to the SDK code
         * that calls it.
         */
        @Override
        public boolean onResponseDataParse(String _allData) throws Throwable {
            return false;
        }
    }

}
