/*
 * Fetches how group messages are received: the request carries no fields beyond the endpoint path
 * and a null version, and the response returns a single int type in a Result.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.io.Serializable;

public interface GroupMemberReceivedType {

    /**
     * 群消息接收方式
     */
    class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/receivedType";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * The only Result in these models that implements Serializable; its single int field needs
         * no other serializable type.
         */
        public static class Result implements Serializable {
            /**
             * An int, so it stays 0 until set.
             */
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

}
