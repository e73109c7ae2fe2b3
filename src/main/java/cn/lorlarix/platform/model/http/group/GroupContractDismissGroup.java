/*
 * Holds the request for dissolving a group and its reply. The request sends only a groupId to a
 * fixed path and reports a null version, and the reply's data type declares no fields.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 解散群聊
 */
public interface GroupContractDismissGroup {

    class Request implements HttpRequest {

        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/dismissGroup";
        }

        @Override
        public String getApiVersion() {
            // Returns null rather than a version string, unlike the requests in this package that
            // return v1 to v5.
            return null;
        }
    }


    class Response extends HttpResponse {
        /**
         * Has no fields, so getData gives callers either null or an object with nothing to read.
         */
        public static class Tags {


        }

        private Tags data;

        @Override
        public Tags getData() {
            return data;
        }

        public void setData(Tags data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

    }

}
