/*
 * Fetches the caller's bound accounts as one request-and-reply pair. Request sends no fields of
 * its own to the annotated path, with ApiParamsBuilder assembling the call. ApiResponseParser is
 * named for Response, whose data holds a Data with a list of AccountListBean entries. Every type
 * here is a plain holder: none validates or copies what its setters receive.
 */
package cn.lorlarix.platform.user.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.List;

/**
 * 已绑定的收款账号（没有绑定时 accountList 为空）
 */
public interface PostGetBindPayAccount {
    /**
     * The path is relative, without the leading slash that getApiName values carry in the
     * task-style requests of this package. Since the class declares no fields, only what
     * RequestParams itself holds is sent.
     */
    @HttpRequest(path = "lorlarixWeb/userAccount/getBindPayAccount", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {

    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        /**
         * Null until setData is called. getData narrows the inherited return type to Data, so
         * callers need no cast.
         */
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String _allData) throws Throwable {
            return false;
        }
    }

    class Data {
        /**
         * The getter returns the stored list itself rather than a copy, so a caller's edits change
         * this object.
         */
        private List<AccountListBean> accountList;

        public List<AccountListBean> getAccountList() {
            return accountList;
        }

        public void setAccountList(List<AccountListBean> accountList) {
            this.accountList = accountList;
        }

        public static class AccountListBean {
            private String account;
            private String type;
            private String userName;

            /**
             * 账号
             */
            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            /**
             * 账号类型
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * 户名
             */
            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
