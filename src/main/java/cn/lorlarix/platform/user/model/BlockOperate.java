/*
 * Sends one block or unblock action and receives an empty acknowledgment. Request carries the
 * action flag, the acting user id and the target user id. On the Sdk.http() route the class
 * annotation supplies the path and ApiParamsBuilder; on the task route the getApiName override
 * supplies it. Response wraps a Result with no fields, so data offers nothing to read.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * 屏蔽 / 取消屏蔽某人的话题：action "1" 屏蔽，"0" 取消。Request 既可经 Sdk.http() 发送，
 * 也可作为 HttpPostTaskMessage 的请求
 */
public interface BlockOperate {

    /**
     * The annotation path and getApiName name the same endpoint, one without and one with a
     * leading slash. A change of endpoint has to be made in both places.
     */
    @HttpRequest(path = "lorlarixWeb/user/block/operate", builder = ApiParamsBuilder.class)
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {
        /**
         * Kept as a String; the setter accepts any value and does not check it against the two
         * codes.
         */
        private String action;
        private String userID;
        private String blockUserID;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getBlockUserID() {
            return blockUserID;
        }

        public void setBlockUserID(String blockUserID) {
            this.blockUserID = blockUserID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/user/block/operate";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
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
         * An empty type: getData can return an instance, but it has no fields to read.
         */
        public static class Result {
        }
    }
}
