/*
 * Holds the request for member details of a given set of users and its reply. The request sends a
 * list of user strings to a fixed v2 path. The reply's data wraps an ArrayList of GroupMember, the
 * same type the group member list reply uses.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群成员信息
 */
public interface GroupMemberUserList {

    class Request implements HttpRequest {
        /**
         * setUsers keeps the reference it is given, so later changes the caller makes to that list
         * are seen by this request.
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

        public static class Result {

            /**
             * Null until set. GroupMember comes from the db model package, so these entries share
             * their type with stored members.
             */
            private ArrayList<GroupMember> result;

            public ArrayList<GroupMember> getResult() {
                return result;
            }

            public void setResult(ArrayList<GroupMember> result) {
                this.result = result;
            }
        }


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
    }
}
