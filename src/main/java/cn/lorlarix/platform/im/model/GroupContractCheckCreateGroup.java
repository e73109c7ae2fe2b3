package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupContractCheckCreateGroup {

    /**
     * 检查能否创建群组
     */
    class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/checkCreateGroup";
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
         * Empty, so data holds no fields to read.
         */
        public static class Result {

        }
    }

}
