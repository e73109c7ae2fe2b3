/*
 * Posts a users list of strings to "/lorlarixWeb/group/member/userList" at "v2" and reads back a
 * Result that wraps an ArrayList of GroupMember. Both lists are stored and returned by reference,
 * so a change a caller makes to the list after setUsers, or to the one from getResult, shows
 * through the same object.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public interface GroupMemberUserList {

    /**
     * 获取用户列表
     */
    class Request implements HttpRequest {
        /**
         * Held by reference; a null or empty list is stored as given.
         */
        private List<String> users;

        public List<String> getUsers() {
            return users;
        }

        public void setUsers(List<String> users) {
            this.users = users;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/userList";
        }

        @Override
        public String getApiVersion() {
            return "v2";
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
            // False regardless of input; nothing is parsed here.
            return false;
        }

        public static class Result {
            private ArrayList<GroupMember> result;

            public ArrayList<GroupMember> getResult() {
                return result;
            }

            public void setResult(ArrayList<GroupMember> result) {
                this.result = result;
            }
        }
    }

}
