/*
 * Holds the request for a group's member list and its reply. Request inherits its parameters from
 * GroupMemberListMember.Request, adds an isAll string, and overrides the path and version. The
 * reply nests two levels: data.member holds a creator GroupMember and a memberList of GroupMember.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 查询群成员信息
 */
public interface GroupMemberListGroupMember {

    /**
     * Overriding getApiName and getApiVersion points the inherited parameters at this endpoint.
     */
    class Request extends GroupMemberListMember.Request {
        /**
         * A String rather than a boolean, so the request holds whatever text the caller sets. It
         * is null until set.
         */
        private String isAll;  //是否获取全部成员

        public String getIsAll() {
            return isAll;
        }

        public void setIsAll(String isAll) {
            this.isAll = isAll;
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/member/listGroupMember";
        }
    }

    class Response extends HttpResponse {
        public static class Result {
            /**
             * A single GroupMember kept apart from memberList. It is null until set.
             */
            private GroupMember create;

            private ArrayList<GroupMember> memberList;

            public GroupMember getCreate() {
                return create;
            }

            public void setCreate(GroupMember create) {
                this.create = create;
            }

            public ArrayList<GroupMember> getMemberList() {
                return memberList;
            }

            public void setMemberList(ArrayList<GroupMember> memberList) {
                this.memberList = memberList;
            }
        }

        /**
         * Wrapper around Result. Reading the creator takes getData().getMember().getCreate(), and
         * each step can be null.
         */
        public static class Data {
            private Result member;

            public Result getMember() {
                return member;
            }

            public void setMember(Result member) {
                this.member = member;
            }
        }

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
