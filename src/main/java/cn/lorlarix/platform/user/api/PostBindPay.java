/*
 * Binds a payout account to the user. The @HttpRequest annotation names the path and the
 * ApiParamsBuilder that builds the call from payAccount and realName. Response carries no payload:
 * getData returns null and onResponseDataParse returns false without reading the body.
 */
package cn.lorlarix.platform.user.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * 绑定支付宝收款账号
 */
public interface PostBindPay {
    @HttpRequest(path = "lorlarixWeb/userAccount/bindPayAccount", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {
        /**
         * Null unless setPayAccount is called.
         */
        private String payAccount;
        /**
         * Sent with the account as a separate field; nothing here checks it against the account.
         */
        private String realName;

        /**
         * 支付宝账号
         */
        public String getPayAccount() {
            return payAccount;
        }

        public void setPayAccount(String payAccount) {
            this.payAccount = payAccount;
        }

        /**
         * 真实姓名
         */
        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    /**
     * Only success or failure matters; there is no payload.
     */
    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        /**
         * Always null, so callers must not expect data from this response.
         */
        @Override
        public Object getData() {
            return null;
        }

        /**
         * Returns false and leaves _allData unread; what the SDK does with that result is decided
         * by its caller.
         */
        @Override
        public boolean onResponseDataParse(String _allData) throws Throwable {
            return false;
        }
    }

}
