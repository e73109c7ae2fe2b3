/*
 * Describes one paged request for a studio's topics and the reply it gets. Request carries the
 * studio id, the id of the last topic already received and a page size, and its @HttpRequest
 * annotation gives the path and ApiParamsBuilder, which builds the call from these fields.
 * Response is read by ApiResponseParser into Data, a list of Topic items. Each Topic holds its
 * text, counts, images, and the studio and author it came from. To ask for the next page, the
 * caller sends the id of the last Topic it holds as lastTopicId.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小铺动态列表
 */
public interface StudioTimeline {

    @HttpRequest(path = "lorlarixWeb/studio/topic/show",
            builder = ApiParamsBuilder.class
    )
    class Request extends RequestParams {

        /**
         * Id of the studio whose topics are requested; each returned Topic also carries its own
         * studioId.
         */
        private String studioId;
        /**
         * lastTopicId is empty for the first page.
         */
        private String lastTopicId;
        /**
         * Number of topics asked for per page; as an int it is 0 until setSize is called.
         */
        private int size;

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public String getLastTopicId() {
            return lastTopicId;
        }

        public void setLastTopicId(String lastTopicId) {
            this.lastTopicId = lastTopicId;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        /**
         * Null until setData is called; nothing here creates a default Data.
         */
        private Data data;

        /**
         * Overrides getData with the narrower return type Data, so callers reach topicList without
         * a cast.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data {
            /**
             * Not initialised here, so it stays null unless setTopicList is called.
             */
            private ArrayList<Topic> topicList;

            public ArrayList<Topic> getTopicList() {
                return topicList;
            }

            public void setTopicList(ArrayList<Topic> topicList) {
                this.topicList = topicList;
            }
        }

        /**
         * 一条小铺动态. wasPraised is 1 when the login user has praised it.
         */
        public static class Topic implements Serializable {
            /**
             * Topic id; the caller sends the last one it received as the request's lastTopicId to
             * page on.
             */
            private String id;
            private String content;
            /**
             * Kept as a long; no unit conversion or formatting happens in this class.
             */
            private long createTime;
            private int countOfPraise;
            private int countOfComment;
            /**
             * An int flag rather than a boolean, so callers compare it with 1 instead of testing
             * it as a truth value.
             */
            private int wasPraised;
            /**
             * The topic's pictures; null unless setImages is called.
             */
            private ArrayList<Image> images;
            private String studioId;
            private String studioName;
            /**
             * Default 0 when absent, since it is a primitive int.
             */
            private int studioLevel;
            /**
             * Author fields; they describe the poster and may differ from the studio's owner.
             */
            private String userId;
            private String userNickName;
            private String userPhotoUrl;
            private String commName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getCountOfPraise() {
                return countOfPraise;
            }

            public void setCountOfPraise(int countOfPraise) {
                this.countOfPraise = countOfPraise;
            }

            public int getCountOfComment() {
                return countOfComment;
            }

            public void setCountOfComment(int countOfComment) {
                this.countOfComment = countOfComment;
            }

            public int getWasPraised() {
                return wasPraised;
            }

            public void setWasPraised(int wasPraised) {
                this.wasPraised = wasPraised;
            }

            public ArrayList<Image> getImages() {
                return images;
            }

            public void setImages(ArrayList<Image> images) {
                this.images = images;
            }

            public String getStudioId() {
                return studioId;
            }

            public void setStudioId(String studioId) {
                this.studioId = studioId;
            }

            public String getStudioName() {
                return studioName;
            }

            public void setStudioName(String studioName) {
                this.studioName = studioName;
            }

            public int getStudioLevel() {
                return studioLevel;
            }

            public void setStudioLevel(int studioLevel) {
                this.studioLevel = studioLevel;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public void setUserNickName(String userNickName) {
                this.userNickName = userNickName;
            }

            public String getUserPhotoUrl() {
                return userPhotoUrl;
            }

            public void setUserPhotoUrl(String userPhotoUrl) {
                this.userPhotoUrl = userPhotoUrl;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }
        }
    }
}
