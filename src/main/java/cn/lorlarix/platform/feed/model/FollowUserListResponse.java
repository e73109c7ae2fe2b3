/*
 * Response model for the follow-user list. The annotation names ApiResponseParser as the parser
 * class. getData overrides the base method with the typed Data, which wraps one list of
 * FollowListItem entries. Each entry carries id, nickName, photoUrl, an int sex, studioId and
 * commName. All fields stay null or 0 until a setter fills them.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 关注某帖子的邻居列表
 */
@cn.lorlarix.sdk.http.annotation.HttpResponse(parser = ApiResponseParser.class)
public class FollowUserListResponse extends HttpResponse {

    /**
     * Null until set; the override narrows getData's return type to Data.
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

        /**
         * Null until set, so callers need to check it before iterating.
         */
        private ArrayList<FollowListItem> followList;

        public ArrayList<FollowListItem> getFollowList() {
            return followList;
        }

        public void setFollowList(ArrayList<FollowListItem> followList) {
            this.followList = followList;
        }
    }

    public static class FollowListItem {

        private String id;
        private String nickName;
        private String photoUrl;
        /**
         * Stored as a bare int; this class defines no constants for its values.
         */
        private int sex;
        private String studioId;
        private String commName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCommName() {
            return commName;
        }

        public void setCommName(String commName) {
            this.commName = commName;
        }
    }
}
