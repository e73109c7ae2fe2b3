/*
 * Describes one paged request for group lists grouped by community, and the shape of its reply.
 * Request carries a page size and the id of the last community already received, and it returns a
 * fixed endpoint path and version. Response.Data holds a total count and a list of CommunityItem.
 * Each CommunityItem holds community fields and its own list of Item group rows, so groups arrive
 * nested under their community. Item is also the entry type for the group-info-by-community and
 * other-user-group-list replies. Community is a flat community record with no group list.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.List;

/**
 * 按小区获取群列表
 */
public interface GroupContractLbsCommid {

    /**
     * Neither field has a default, so pageSize is 0 and the lastCommid cursor is null until their
     * setters are called.
     */
    class Request implements HttpRequest {
        private int pageSize; //分页大小

        private String lastCommid;  // 上一页最后一个小区id

        /**
         * The path and version are constants, so every instance targets the same endpoint whatever
         * its fields hold.
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/lbsCommid";
        }

        @Override
        public String getApiVersion() {
            return "v5";
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getLastCommid() {
            return lastCommid;
        }

        public void setLastCommid(String lastCommid) {
            this.lastCommid = lastCommid;
        }
    }

    /**
     * Only the data field is specific to this reply, and getData narrows its return type to Data.
     */
    class Response extends HttpResponse {

        /**
         * One group row. GroupInfoByCommid and GroupOtherJoinGroupList also use this as their
         * element type, so adding, removing or renaming a field here changes all three reply
         * shapes.
         */
        public static class Item {
            /**
             * Starts as an empty string, so getCommid returns "" rather than null until a value is
             * set. The other String fields here start as null.
             */
            private String commid = "";
            private String commName;
            private double distance;
            private String groupId;
            private String groupName;
            private String photoUrl;
            private int memberNum;
            private String description;//群描述
            private String uiGroupId;
            private String groupIntro;
            private int type;
            private String createrUserId; //群创建者的用户id
            private String createrNickName; //群创建者的用户昵称
            /**
             * getTags returns the stored array itself, so element changes a caller makes are seen
             * by every holder of this Item. The array is null until setTags is called.
             */
            private String[] tags;
            private int isInGroup;  //0不在群中 1在群中
            /**
             * Both view flags start false and change only through their setters. The setters keep
             * the is prefix (setIsMoreView, setIsDividerView) while the getters are isMoreView and
             * isDividerView.
             */
            private boolean isMoreView = false;
            private boolean isDividerView = false;

            public int getMemberNum() {
                return memberNum;
            }

            public void setMemberNum(int memberNum) {
                this.memberNum = memberNum;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }


            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getCommid() {
                return commid;
            }

            public void setCommid(String commid) {
                this.commid = commid;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }


            public int getIsInGroup() {
                return isInGroup;
            }

            public void setIsInGroup(int isInGroup) {
                this.isInGroup = isInGroup;
            }

            public String[] getTags() {
                return tags;
            }

            public void setTags(String[] tags) {
                this.tags = tags;
            }

            public boolean isMoreView() {
                return isMoreView;
            }

            public void setIsMoreView(boolean isMoreView) {
                this.isMoreView = isMoreView;
            }

            public boolean isDividerView() {
                return isDividerView;
            }

            public void setIsDividerView(boolean isDividerView) {
                this.isDividerView = isDividerView;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getUiGroupId() {
                return uiGroupId;
            }

            public void setUiGroupId(String uiGroupId) {
                this.uiGroupId = uiGroupId;
            }

            public String getGroupIntro() {
                return groupIntro;
            }

            public void setGroupIntro(String groupIntro) {
                this.groupIntro = groupIntro;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCreaterUserId() {
                return createrUserId;
            }

            public void setCreaterUserId(String createrUserId) {
                this.createrUserId = createrUserId;
            }

            public String getCreaterNickName() {
                return createrNickName;
            }

            public void setCreaterNickName(String createrNickName) {
                this.createrNickName = createrNickName;
            }
        }

        /**
         * One community with the groups under it: commid, commName and distance describe the
         * community, and groupList holds its Item rows. groupList is null until set, so check it
         * before iterating.
         */
        public static class CommunityItem {

            private String commid;
            private String commName;
            private double distance;
            private int comCount;
            private List<Item> groupList;

            public int getComCount() {
                return comCount;
            }

            public void setComCount(int comCount) {
                this.comCount = comCount;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public String getCommid() {
                return commid;
            }

            public void setCommid(String commid) {
                this.commid = commid;
            }

            public List<Item> getGroupList() {
                return groupList;
            }

            public void setGroupList(List<Item> groupList) {
                this.groupList = groupList;
            }
        }

        /**
         * Top-level payload returned by getData. group is a list of CommunityItem, not of Item, so
         * group rows are reached through each community's groupList.
         */
        public static class Data {
            // 总数
            private int count;

            private List<CommunityItem> group;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<CommunityItem> getGroup() {
                return group;
            }

            public void setGroup(List<CommunityItem> group) {
                this.group = group;
            }
        }

        /**
         * A flat community record with a count and a uiGroupId but no group list, unlike
         * CommunityItem.
         */
        public static class Community {

            private int count;

            private String commid;
            private String commName;
            private double distance;
            private String uiGroupId;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getCommid() {
                return commid;
            }

            public void setCommid(String commid) {
                this.commid = commid;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public String getUiGroupId() {
                return uiGroupId;
            }

            public void setUiGroupId(String uiGroupId) {
                this.uiGroupId = uiGroupId;
            }
        }

        /**
         * Null until setData is called, and getData returns it unchanged.
         */
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Returns false for any input without reading the string, and the data field is not filled
         * here.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

    }

}
