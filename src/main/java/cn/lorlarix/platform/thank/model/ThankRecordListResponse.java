/*
 * Holds one page of thank records. ApiResponseParser fills Data with a list of ThankRecordList
 * entries. Each entry describes one thanked post or reply, with its text, thanks count, post type
 * and the photos of users who thanked it. The last entry's id would be sent as lastId in
 * ThankRecordListParams for the next page.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 感谢记录接口结果
 */
@HttpResponse(parser = ApiResponseParser.class)
public class ThankRecordListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * Null unless setData is called.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Narrowed to Data so list is reached without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null unless setList is called; no empty list is created here.
         */
        private ArrayList<ThankRecordList> list;

        public ArrayList<ThankRecordList> getList() {
            return list;
        }

        public void setList(ArrayList<ThankRecordList> list) {
            this.list = list;
        }
    }

    /**
     * 一个被感谢的帖子(id); postId 为打开详情用的主帖, postType 1 话题 2 回复
     */
    public static class ThankRecordList {
        /**
         * Entry id; the last one in a page serves as the next request's lastId.
         */
        private String id;
        private String postId;
        private String content;
        /**
         * A total that can exceed the size of thanksUserList.
         */
        private int thanksCount;
        private int postType;
        /**
         * Carries only photo URLs, one ThankRecordUser per thanker shown.
         */
        private ArrayList<ThankRecordUser> thanksUserList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getThanksCount() {
            return thanksCount;
        }

        public void setThanksCount(int thanksCount) {
            this.thanksCount = thanksCount;
        }

        public int getPostType() {
            return postType;
        }

        public void setPostType(int postType) {
            this.postType = postType;
        }

        public ArrayList<ThankRecordUser> getThanksUserList() {
            return thanksUserList;
        }

        public void setThanksUserList(ArrayList<ThankRecordUser> thanksUserList) {
            this.thanksUserList = thanksUserList;
        }
    }

    /**
     * Holds nothing but the photo address; no user id or name travels with it.
     */
    public static class ThankRecordUser {
        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
