/*
 * Response model for group search, parsed by ApiResponseParser: Data wraps a flat list of Item
 * entries, each summing up one group with its community name, distance, intro and tags. Unlike
 * NearbyGroupResponse, the items are not nested under a community.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 群组搜索结果, 也用于小区群组列表
 */
@HttpResponse(parser = ApiResponseParser.class)
public class GroupSearchResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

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
        private ArrayList<Item> dataList;

        public ArrayList<Item> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<Item> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * This Item has no member count, unlike NearbyGroupResponse.Item.
     */
    public static class Item {
        private String groupId;
        private String groupName;
        private String photoUrl;
        private String commName;
        /**
         * Stored as a double; this class fixes no unit for it.
         */
        private double distance;
        private String groupIntro;
        /**
         * Tags come as a list of strings here, while GroupSettingInfo keeps them as a String array
         * named tagList.
         */
        private ArrayList<String> tags;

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

        public String getGroupIntro() {
            return groupIntro;
        }

        public void setGroupIntro(String groupIntro) {
            this.groupIntro = groupIntro;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }
    }
}
