/*
 * Groups the create-studio call: Request carries a Studio plus its cover Image and names the
 * endpoint, and Response wraps the created Studio in Data. The same Studio class serves both
 * directions, so the outgoing object also carries owner, distance, community and topic-count
 * fields, left null or zero unless set. Nothing here validates names, tags or the image; these
 * types only hold values.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 创建小铺: 名称, 简介, 标签和封面
 */
public interface CreateStudio {

    class Request implements HttpRequest {
        private Studio studio;
        /**
         * The cover image travels beside the Studio, not inside it, because Studio has no image
         * field.
         */
        private Image image;

        public Studio getStudio() {
            return studio;
        }

        public void setStudio(Studio studio) {
            this.studio = studio;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/create";
        }

        @Override
        public String getApiVersion() {
            // Returns an empty string, not null, as the version.
            return "";
        }
    }

    /**
     * Shared by the request and by Response.Data. Its tags are an ArrayList, while
     * StudioModifyBaseInfo.ModifyStudio keeps tags as a String array, so moving tags between the
     * two needs a copy.
     */
    class Studio {
        private String id;
        private String name;
        private String summary;
        private ArrayList<String> tags;
        private String userId;
        private String userNickName;
        private String userPhotoUrl;
        /**
         * gender is a bare int and distance a double; neither has a unit or a code table defined
         * here.
         */
        private int gender;
        private double distance;
        private String commName;
        private int countOfTopic;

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

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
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

        public int getCountOfTopic() {
            return countOfTopic;
        }

        public void setCountOfTopic(int countOfTopic) {
            this.countOfTopic = countOfTopic;
        }
    }

    class Response extends HttpResponse {

        /**
         * getData narrows the base return type to Data through a covariant override, so callers
         * reach the created Studio without a cast; it is null until setData runs.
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
            private Studio studio;

            public Studio getStudio() {
                return studio;
            }

            public void setStudio(Studio studio) {
                this.studio = studio;
            }
        }
    }
}
