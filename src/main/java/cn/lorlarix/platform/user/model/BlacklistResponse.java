/*
 * Holds the decoded reply to the blacklist query; ApiResponseParser is named as its parser in the
 * class annotation. data wraps an ArrayList of BlacklistItem rows. BlacklistItem carries the same
 * six fields as BlockList.Response.Person but is a separate class, so a change to one shape is not
 * picked up by the other.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 黑名单（BlacklistParams 的应答）
 */
@HttpResponse(parser = ApiResponseParser.class)
public class BlacklistResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * Null until setData runs. getData returns it with the narrowed Data type.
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
    public boolean onResponseDataParse(String allData) {
        return false;
    }

    public static class Data {
        /**
         * Declared as ArrayList rather than List, so setBlacklist needs that concrete type. The
         * getter hands back the stored list itself, and changes to it show in this response.
         */
        private ArrayList<BlacklistItem> blacklist;

        public ArrayList<BlacklistItem> getBlacklist() {
            return blacklist;
        }

        public void setBlacklist(ArrayList<BlacklistItem> blacklist) {
            this.blacklist = blacklist;
        }
    }

    public static class BlacklistItem {
        private String userID;
        private String nickName;
        private String photoUrl;
        /**
         * A plain int with no range check; nothing here maps its values to labels.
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
