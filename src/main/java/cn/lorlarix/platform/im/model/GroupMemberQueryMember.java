/*
 * Models the member search call: the request sends a free-text condition to the queryMember path
 * with a null version, and the response returns the matches as UserModel records in Result.list.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.user.model.UserModel;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupMemberQueryMember {

    /**
     * 按昵称搜索邻居
     */
    class Request implements HttpRequest {
        /**
         * Search text is sent as set; nothing here trims it or rejects an empty value.
         */
        private String condition;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/queryMember";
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

        public static class Result {
            /**
             * Holds users, not group members: the result reuses the UserModel type from the user
             * package.
             */
            private ArrayList<UserModel> list;

            public ArrayList<UserModel> getList() {
                return list;
            }

            public void setList(ArrayList<UserModel> list) {
                this.list = list;
            }
        }
    }

}
