/*
 * Pairs the request and reply for the full list of people whose topics the caller has blocked.
 * Request has no fields and goes to the annotated path through ApiParamsBuilder, and
 * ApiResponseParser is named for Response, whose Data holds an ArrayList of Person. Because the
 * list is not paged, one call returns every entry, and no cursor or page number is kept between
 * calls. Person mirrors BlacklistResponse.BlacklistItem field for field but is its own type.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 我屏蔽了话题的人（不分页）
 */
public interface BlockList {

    /**
     * No parameters beyond what RequestParams holds. The path is relative, without the leading
     * slash the getApiName style uses.
     */
    @HttpRequest(path = "lorlarixWeb/user/block/blockList", builder = ApiParamsBuilder.class)
    class Request extends RequestParams {
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        /**
         * Null until setData is called.
         */
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Data {
            /**
             * The getter and setter pass this ArrayList by reference, so edits made by a caller
             * change the list held here.
             */
            private ArrayList<Person> blockList;

            public ArrayList<Person> getBlockList() {
                return blockList;
            }

            public void setBlockList(ArrayList<Person> blockList) {
                this.blockList = blockList;
            }
        }

        public static class Person {
            private String userID;
            private String nickName;
            private String photoUrl;
            /**
             * A raw int with no range check or mapping to labels.
             */
            private int sex;
            private String studioId;
            private String communityName;

            public String getUserID() {
                return userID;
            }

            public void setUserID(String userID) {
                this.userID = userID;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getStudioId() {
                return studioId;
            }

            public void setStudioId(String studioId) {
                this.studioId = studioId;
            }

            public String getCommunityName() {
                return communityName;
            }

            public void setCommunityName(String communityName) {
                this.communityName = communityName;
            }
        }
    }
}
