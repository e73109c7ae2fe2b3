/*
 * Sends a groupId and a groupNickName to "/lorlarixWeb/group/nick/updateNick" with no version, and
 * expects a Response whose Result has no fields. Both classes declare serialVersionUID 1L, so if
 * their fields change while that value stays the same, Java serialization treats the altered
 * layout as the same class version.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupUpdateNick {


    class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        private String groupId;

        /**
         * Held as given, null included; no length or blank check is made.
         */
        private String groupNickName;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/nick/updateNick";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupNickName() {
            return groupNickName;
        }

        public void setGroupNickName(String groupNickName) {
            this.groupNickName = groupNickName;
        }

    }

    class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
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
            // Returns false; the argument is not read.
            return false;
        }

        public static class Result {

        }
    }

}
