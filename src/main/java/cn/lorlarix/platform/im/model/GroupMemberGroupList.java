/*
 * Models the lookup of groups by id: the request carries a list of group ids and the endpoint
 * path, and the response wraps the returned groups as Group records, the same type stored in the
 * local chat_group table.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.im.model.db.Group;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupMemberGroupList {

    /**
     * 按id获取群列表
     */
    class Request implements HttpRequest {
        /**
         * Group ids to look up; the setter keeps the list reference as passed.
         */
        private ArrayList<String> groups;

        public ArrayList<String> getGroups() {
            return groups;
        }

        public void setGroups(ArrayList<String> groups) {
            this.groups = groups;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/groupList";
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
             * Uses the same Group type as the local cache, whose equals compares every field
             * except _id.
             */
            private ArrayList<Group> result;

            public ArrayList<Group> getResult() {
                return result;
            }

            public void setResult(ArrayList<Group> result) {
                this.result = result;
            }
        }
    }

}
