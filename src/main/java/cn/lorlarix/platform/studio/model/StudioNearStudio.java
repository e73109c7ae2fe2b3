/*
 * Shared shape for studio-list calls. The abstract Request holds a page size and a lastStudioId
 * cursor and leaves getApiName to each subclass, so each list endpoint supplies only its path.
 * Response, parsed by ApiResponseParser, holds Data with a studioList of StudioItem entries, and
 * both are Serializable, so a loaded page can be saved or passed on. Request both extends
 * RequestParams and implements the task HttpRequest, so one object fits both request styles.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作室列表, 按 lastStudioId 翻页; subclasses name the list (StudioFollowStudios)
 */
public interface StudioNearStudio {

    /**
     * Abstract because getApiName is not implemented here; a subclass must supply it and may add
     * fields.
     */
    abstract class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {

        /**
         * 0 when unset; no check keeps it positive.
         */
        private int pageSize;
        /**
         * Empty for the first page.
         */
        private String lastStudioId;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getLastStudioId() {
            return lastStudioId;
        }

        /**
         * For the next page, pass the id of the last StudioItem already received. For example,
         * with pageSize 20, a first page ending at id "s20" is followed by a request with
         * lastStudioId "s20".
         */
        public void setLastStudioId(String lastStudioId) {
            this.lastStudioId = lastStudioId;
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    /**
     * The superclass below is fully qualified because the imported annotation already uses the
     * simple name HttpResponse.
     */
    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data implements Serializable {
            private ArrayList<StudioItem> studioList;

            public ArrayList<StudioItem> getStudioList() {
                return studioList;
            }

            public void setStudioList(ArrayList<StudioItem> studioList) {
                this.studioList = studioList;
            }
        }

        public static class StudioItem implements Serializable {
            /**
             * The isFollow value that means followed; a new item holds 0, which does not match it.
             */
            public static final int IS_FOLLOW_TRUE = 1;

            private String id;
            private String name;
            private String commName;
            /**
             * commName and distance sit on each item, unlike in NearbyStudioResponse.Item, so one
             * flat list can mix communities.
             */
            private double distance;
            private ArrayList<String> tags;
            private String backgroundImgUrl;
            private int userComment;
            private float userScore;
            private int isFollow;
            private int countOfFans;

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

            public ArrayList<String> getTags() {
                return tags;
            }

            public void setTags(ArrayList<String> tags) {
                this.tags = tags;
            }

            public String getBackgroundImgUrl() {
                return backgroundImgUrl;
            }

            public void setBackgroundImgUrl(String backgroundImgUrl) {
                this.backgroundImgUrl = backgroundImgUrl;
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

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getCountOfFans() {
                return countOfFans;
            }

            public void setCountOfFans(int countOfFans) {
                this.countOfFans = countOfFans;
            }
        }
    }
}
