/*
 * Parses, through ApiResponseParser, a two-level list: Data.dataList holds one CommunityItem per
 * community, and each CommunityItem's own dataList holds that community's Item entries. Community
 * name and distance live only on CommunityItem, so code that shows an Item must keep its enclosing
 * CommunityItem to label it. Both levels use the name dataList but hold different element types.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 附近的小铺, 按小区分组
 */
@HttpResponse(parser = ApiResponseParser.class)
public class NearbyStudioResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * The superclass above is fully qualified because the imported annotation already uses the
     * simple name HttpResponse.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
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
     * commTotalCount 为该小区的小铺总数, dataList 只含前几个
     */
    public static class CommunityItem {
        /**
         * Spelled commid here and commId in CommunityStudiosParams; carrying this value into that
         * request means copying it across by hand.
         */
        private String commid;
        private String commName;
        /**
         * A separate int, so it may exceed dataList's size. For example, a community with 12
         * studios whose dataList holds 3 leaves 9 unlisted, so use this number, not
         * dataList.size(), for the total.
         */
        private int commTotalCount;
        private double distance;
        private ArrayList<Item> dataList;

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

        public int getCommTotalCount() {
            return commTotalCount;
        }

        public void setCommTotalCount(int commTotalCount) {
            this.commTotalCount = commTotalCount;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public ArrayList<Item> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<Item> dataList) {
            this.dataList = dataList;
        }
    }

    public static class Item {
        private String id;
        private String name;
        private String backgroundImgUrl;
        private ArrayList<String> tags;
        private String summary;
        /**
         * userComment is an int and userScore a float; neither is range-checked, and both are 0
         * until set.
         */
        private int userComment;
        private float userScore;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getUserComment() {
            return userComment;
        }

        public void setUserComment(int userComment) {
            this.userComment = userComment;
        }

        public float getUserScore() {
            return userScore;
        }

        public void setUserScore(float userScore) {
            this.userScore = userScore;
        }
    }
}
