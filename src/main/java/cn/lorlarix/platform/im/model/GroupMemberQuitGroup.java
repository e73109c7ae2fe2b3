/*
 * Sends a groupId to "/lorlarixWeb/group/member/quitGroup" with no version. The Response data type
 * Tags has no fields, so a reply offers nothing to read beyond whether data was set.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupMemberQuitGroup {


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
            return "/lorlarixWeb/group/member/quitGroup";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

    }

    class Response extends HttpResponse {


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
            // Returns false without reading the string or setting data.
            return false;
        }

        public static class Tags {

        }
    }

}
