/*
 * Response model for the paged member listing, parsed by ApiResponseParser as named on its
 * HttpResponse annotation; the payload nests Data, then Member, then GroupMember records.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * The superclass is written with its full package because the simple name HttpResponse here refers
 * to the imported annotation.
 */
@HttpResponse(parser = ApiResponseParser.class)
public class GroupMemberListResp extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String allData) {
        return false;
    }

    public static class Data {
        private Member member;

        public Member getMember() {
            return member;
        }

        public void setMember(Member member) {
            this.member = member;
        }
    }

    /**
     * 群主与其余成员分开返回
     */
    public static class Member {
        private GroupMember create;
        /**
         * Holds the members other than the one in create, so a caller listing everyone has to
         * combine both fields.
         */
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
