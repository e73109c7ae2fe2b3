/*
 * Describes one call for a community's home data: Request carries the community ID and names a
 * fixed endpoint and API version, and Response holds the decoded body as a tree of plain objects.
 * The tree runs from Response to Data to CommRank, and CommRank holds a list of EnthusiastUser
 * entries, one HotPost and one CommModifyLog. Every class is a mutable bean with no logic. All
 * values stay at Java defaults (null, 0) until a caller or parser sets them.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface CommInfoHome {
    /**
     * Request with one parameter; communityID stays null until setCommunityID is called.
     */
    class Request implements HttpRequest{
        private String communityID;

        public String getCommunityID() {
            return communityID;
        }

        public void setCommunityID(String communityID) {
            this.communityID = communityID;
        }

        /**
         * Path and version are fixed strings, so every instance targets the same endpoint whatever
         * communityID holds.
         */
        @Override public String getApiName() {
            return "/lorlarixWeb/commInfo/home";
        }

        @Override public String getApiVersion() {
            return "v4";
        }

    }

    class Response extends HttpResponse{
        private Data data;

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Returns the narrower Data type as a covariant override, so callers reach getCommRank
         * without a cast; null until setData is called.
         */
        @Override public Data getData() {
            return data;
        }

        /**
         * Returns false without reading the given string, so this method fills no fields.
         */
        @Override public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Wrapper with a single field; getCommRank is null when no rank object was set.
         */
        public static class Data{
            private CommRank commRank;

            public void setCommRank(CommRank commRank) {
                this.commRank = commRank;
            }

            public CommRank getCommRank() {
                return commRank;
            }
        }

        /**
         * Summary of one community; totals are ints and activeScore is kept as text, with no
         * computation between them in this class.
         */
        public static class CommRank {
            private String commId;
            private String communityName;
            private String villageName;
            /**
             * Held as a long here, while GetHotCommunity.Response.HotComm keeps a field of the
             * same name as a String, so values need converting to move between the two.
             */
            private long activeCityRank;
            private String activeScore;
            /**
             * Declared as ArrayList, so the setter accepts only an ArrayList; it is null when
             * unset, so callers must check before iterating.
             */
            private ArrayList<EnthusiastUser> enthusiastUser;
            private int regUserTotal;
            private int discussTotal;
            private String properName;
            private String properUrl;
            private String villageUrl;
            private HotPost hotPost;
            private String stroy;

            public String getVillageUrl() {
                return villageUrl;
            }

            public void setVillageUrl(String villageUrl) {
                this.villageUrl = villageUrl;
            }

            public String getProperUrl() {
                return properUrl;
            }

            public void setProperUrl(String properUrl) {
                this.properUrl = properUrl;
            }

            /**
             * Part of the same bean despite its position after the URL accessors; holds one
             * CommModifyLog or null.
             */
            private CommModifyLog commModifyLog;

            public String getCommId() {
                return commId;
            }

            public void setCommId(String commId) {
                this.commId = commId;
            }

            public String getCommunityName() {
                return communityName;
            }

            public void setCommunityName(String communityName) {
                this.communityName = communityName;
            }

            public CommModifyLog getCommModifyLog() {
                return commModifyLog;
            }

            public void setCommModifyLog(CommModifyLog commModifyLog) {
                this.commModifyLog = commModifyLog;
            }



            public String getVillageName() {
                return villageName;
            }

            public void setVillageName(String villageName) {
                this.villageName = villageName;
            }

            public long getActiveCityRank() {
                return activeCityRank;
            }

            public void setActiveCityRank(long activeCityRank) {
                this.activeCityRank = activeCityRank;
            }

            public String getActiveScore() {
                return activeScore;
            }

            public void setActiveScore(String activeScore) {
                this.activeScore = activeScore;
            }

            public int getDiscussTotal() {
                return discussTotal;
            }

            public void setDiscussTotal(int discussTotal) {
                this.discussTotal = discussTotal;
            }

            public String getProperName() {
                return properName;
            }

            public void setProperName(String properName) {
                this.properName = properName;
            }

            /**
             * Returns the stored list itself, so changes made through it show in this object.
             */
            public ArrayList<EnthusiastUser> getEnthusiastUser() {
                return enthusiastUser;
            }

            public void setEnthusiastUser(ArrayList<EnthusiastUser> enthusiastUser) {
                this.enthusiastUser = enthusiastUser;
            }

            public int getRegUserTotal() {
                return regUserTotal;
            }

            public void setRegUserTotal(int regUserTotal) {
                this.regUserTotal = regUserTotal;
            }

            public HotPost getHotPost() {
                return hotPost;
            }

            public void setHotPost(HotPost hotPost) {
                this.hotPost = hotPost;
            }

            public String getStroy() {
                return stroy;
            }

            public void setStroy(String stroy) {
                this.stroy = stroy;
            }
        }

        /**
         * One entry of CommRank.enthusiastUser, carrying an ID, an icon URL and a nickname, all as
         * text.
         */
        public static class EnthusiastUser
        {
            private String userId;

            private String iconUrl;

            private String nickName;


            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }

        /**
         * Nested under CommRank.commModifyLog; createTime is a long that defaults to 0 when never
         * set.
         */
        public static class CommModifyLog
        {
            private long createTime;

            private String imgURL;

            private String userName;

            public String getImgURL() {
                return imgURL;
            }

            public void setImgURL(String imgURL) {
                this.imgURL = imgURL;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }


            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }

        /**
         * Nested under CommRank.hotPost; id is text, and createTime is a long that stays 0 when
         * never set.
         */
        public static class HotPost
        {

            private String userUrl;

            private String id;

            private String content;

            private long createTime;

            public String getUserUrl() {
                return userUrl;
            }

            public void setUserUrl(String userUrl) {
                this.userUrl = userUrl;
            }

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
        }
    }
}
