/*
 * Response model for the nearby-groups lookup, parsed by ApiResponseParser: Data lists
 * CommunityItem entries, each a community with its distance, group total and a list of group Item
 * summaries. The nesting has two levels, community then group, unlike the flat list in
 * GroupSearchResponse.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * The superclass is written in full because the simple name HttpResponse here refers to the
 * imported annotation.
 */
@HttpResponse(parser = ApiResponseParser.class)
public class NearbyGroupResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns false and never reads allData.
     */
    @Override
    public boolean onResponseDataParse(String allData) {
        return false;
    }

    public static class Data {
        private ArrayList<CommunityItem> dataList;

        public ArrayList<CommunityItem> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<CommunityItem> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * comCount 为该小区群组总数, groupList 只含前几个
     */
    public static class CommunityItem {
        private String commid;
        private String commName;
        /**
         * comCount and groupList.size() can differ: a community with comCount 12 and three entries
         * in groupList has nine groups not listed here.
         */
        private int comCount;
        /**
         * Distance sits on the community, while GroupSearchResponse.Item carries it per group.
         */
        private double distance;
        private ArrayList<Item> groupList;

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

        public ArrayList<Item> getGroupList() {
            return groupList;
        }

        public void setGroupList(ArrayList<Item> groupList) {
            this.groupList = groupList;
        }
    }

    /**
     * Unlike GroupSearchResponse.Item, this adds memberNum and drops distance and commName, which
     * live on the enclosing CommunityItem.
     */
    public static class Item {
        private String groupId;
        private String groupName;
        private String photoUrl;
        /**
         * Tags as a list of strings, the same form as in GroupSearchResponse.Item.
         */
        private ArrayList<String> tags;
        /**
         * An int count, 0 until set.
         */
        private int memberNum;
        private String groupIntro;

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

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(int memberNum) {
            this.memberNum = memberNum;
        }

        public String getGroupIntro() {
            return groupIntro;
        }

        public void setGroupIntro(String groupIntro) {
            this.groupIntro = groupIntro;
        }
    }
}
