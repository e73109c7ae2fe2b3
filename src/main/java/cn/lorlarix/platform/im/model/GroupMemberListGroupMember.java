/*
 * Requests "/lorlarixWeb/group/member/listGroupMember" at "v2" by reusing
 * GroupMemberListMember.Request, adding an isAll string, and overriding the inherited path and
 * version. The reply is nested twice: getData() gives Data, Data.getMember() gives Result, and
 * Result holds a single create entry plus an ArrayList memberList of GroupMember. Each level may
 * be null until its setter runs.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupMemberListGroupMember {


    class Request extends GroupMemberListMember.Request {


        /**
         * A String rather than a boolean; it starts null and holds whatever setIsAll was given.
         */
        private String isAll;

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
            // Always false; data is changed only by setData.
            return false;
        }


        public static class Data {
            private Result member;

            public Result getMember() {
                return member;
            }

            public void setMember(Result member) {
                this.member = member;
            }
        }


        public static class Result {
            /**
             * A lone GroupMember kept in its own field, apart from memberList.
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


    }

}
