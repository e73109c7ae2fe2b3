/*
 * Parses, through ApiResponseParser, a flat page of studios: Data.dataList holds Item entries that
 * each carry their own community name and distance. ScoreSummaryItem is a separate card-summary
 * value that implements ISummaryData and holds its score as display text; nothing here builds one
 * from an Item.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.platform.commons.cardlist.ISummaryData;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 小铺列表 (搜索结果, 一个小区的小铺)
 */
@HttpResponse(parser = ApiResponseParser.class)
public class StudioSearchResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    /**
     * A covariant override returning Data, which is null until the parser or setData fills it. The
     * superclass above is fully qualified because the annotation import already uses the simple
     * name HttpResponse.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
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

    public static class Item {
        private String id;
        private String name;
        private String backgroundImgUrl;
        private String commName;
        private double distance;
        private String summary;
        /**
         * userComment is an int and userScore a float, both 0 until set; ScoreSummaryItem keeps
         * its score as a String instead.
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

    /**
     * 列表卡片上的评分摘要
     */
    public static class ScoreSummaryItem implements ISummaryData {
        /**
         * Starts false, so a new summary stays flagged off until setShow(true) is called.
         */
        private boolean show;
        /**
         * Text, not a float, so turning Item.userScore into it needs formatting. String.valueOf
         * gives "4.5" for 4.5f but "4.0" for 4f, so choose a format on purpose if whole scores
         * should read "4".
         */
        private String userScore;
        private String scoreContent;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getUserScore() {
            return userScore;
        }

        public void setUserScore(String userScore) {
            this.userScore = userScore;
        }

        public String getScoreContent() {
            return scoreContent;
        }

        public void setScoreContent(String scoreContent) {
            this.scoreContent = scoreContent;
        }
    }
}
