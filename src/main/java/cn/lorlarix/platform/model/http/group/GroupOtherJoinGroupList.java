/*
 * Holds the request for the groups another user has joined and its reply. The request carries a
 * userId to a fixed v3 path. The reply's data holds a list of OtherGroup sections, each with its
 * own count, an int type and a list of GroupContractLbsCommid.Response.Item. Groups therefore
 * arrive split into typed sections rather than as one flat list.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户加入的群列表
 */
public interface GroupOtherJoinGroupList {

    class Request implements HttpRequest {

        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/joinUserGroupList";
        }

        @Override
        public String getApiVersion() {
            return "v3";
        }
    }

    class Response extends HttpResponse {


        public static class OtherGroup {
            private List<GroupContractLbsCommid.Response.Item> groupList;
            private int count;
            /**
             * A section-level type, separate from the type field on each Item inside groupList.
             */
            private int type;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<GroupContractLbsCommid.Response.Item> getGroupList() {
                return groupList;
            }

            public void setGroupList(List<GroupContractLbsCommid.Response.Item> groupList) {
                this.groupList = groupList;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        public static class Group {

            /**
             * A list of sections. The number of Item rows received is the sum of each section's
             * groupList size, not this list's size.
             */
            private ArrayList<OtherGroup> group;

            public ArrayList<OtherGroup> getGroup() {
                return group;
            }

            public void setGroup(ArrayList<OtherGroup> group) {
                this.group = group;
            }
        }

        private Group data;

        @Override
        public Group getData() {
            return data;
        }

        public void setData(Group data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
