/*
 * Describes one call to a user-profile endpoint as a pair of plain data holders. Request carries
 * one user identifier plus the endpoint path and version it reports. Response holds the reply as a
 * single Person in its data field. Person gathers profile text, counters, studio details and two
 * nested summaries, GroupInfo and AStudioInfo; each summary is a count beside a list of untyped
 * entries. Nothing here checks fields or links them to each other, and every Person getter except
 * getUserDr hands back the stored value unchanged, so whoever fills these objects owns their
 * consistency.
 */
package cn.lorlarix.platform.user.model;

import android.text.TextUtils;

import cn.lorlarix.platform.studio.model.ActivityComment;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public interface ShowUserProfile {

    /**
     * The only per-instance state is userShowID; the path and version come from constant
     * overrides, so every instance reports the same endpoint whatever its ID.
     */
    public static class Request implements HttpRequest {

        private static final long serialVersionUID = 1L;

        /**
         * Null until setUserShowID is called; nothing in this class checks it before the request
         * is used.
         */
        private String            userShowID;

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }

        /**
         * Constant path returned for every instance; it does not include or depend on userShowID.
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/showUserProfile";
        }

        /**
         * Constant version tag, returned as text rather than a number.
         */
        @Override
        public String getApiVersion() {
            return "v4";
        }
    }

    /**
     * Wraps the reply payload in the single data field; the nested classes are static, so they can
     * be created without a Response instance.
     */
    public static class Response extends HttpResponse {

        private static final long serialVersionUID = 1L;
        /**
         * Fields are interleaved with their accessors in no fixed order. Unset int counters such
         * as commentCount or fansCount read 0 and distance reads 0.0, so an unset value cannot be
         * told from a real zero. String and object fields stay null until set.
         */
        public static class Person {
            private String   storyURL;

            /**
             * Returns the stored list itself, not a copy, so changes made by the caller show up in
             * this Person.
             */
            public ArrayList<String> getTags() {
                return tags;
            }

            /**
             * Accepts only an ArrayList, not any List, and stores the reference as given.
             */
            public void setTags(ArrayList<String> tags) {
                this.tags = tags;
            }

            private ArrayList<String> tags;
            private String   userDr;
            private String   isDelete;
            private String   birthday;
            private String   sex;
            private String   photoUrl;
            private String   address;
            private String   house;
            private String   nickName;
            private String   studioId;
            private String   studioName;
            private String   studioLogo;
            private double   distance;
            /**
             * Separate from isBlacked below: the two ints have their own accessors and nothing
             * keeps them in step.
             */
            private int      isBlocked;
            private String   studioScore;
            private int      commentCount;
            private int      attentionPersonCount; // 简介页-关注个数
            private int      totalPostCount;
            private int      fansCount;
            /**
             * Stored and returned by reference with no length check, so readers must test the
             * array's length before indexing it.
             */
            private float[]  poi;
            /**
             * Null until setJoinGroupInfo is called; readers must check before using count or the
             * list.
             */
            private GroupInfo joinGroupInfo;
            /**
             * Null until setAttentionStudioInfo is called, like joinGroupInfo.
             */
            private AStudioInfo attentionStudioInfo;
            public String getProfession() {
                return profession;
            }

            public int getActivityNum() {
                return activityNum;
            }

            public void setActivityNum(int activityNum) {
                this.activityNum = activityNum;
            }

            public String getActivityCommentUrl() {
                return activityCommentUrl;
            }

            public void setActivityCommentUrl(String activityCommentUrl) {
                this.activityCommentUrl = activityCommentUrl;
            }

            /**
             * Returns whatever int was set; values outside the three listed in the field comment
             * are not rejected anywhere here.
             */
            public int getCertificationStatus() {
                return certificationStatus;
            }

            public void setCertificationStatus(int certificationStatus) {
                this.certificationStatus = certificationStatus;
            }

            public int getUserType() {
                return userType;
            }

            /**
             * Stores any int; only 0 and 1 are described in the field comment, and no check limits
             * the value to those.
             */
            public void setUserType(int userType) {
                this.userType = userType;
            }

            private String   profession;
            private String activityCommentUrl;
            private int userType; // 用户类型： 品牌方:1，普通用户:0
            private int activityNum; //试用体验报告数量
            private int certificationStatus;//认证状态：0未认证，1已认证，2认证中
            public String getUserSign() {
                return userSign;
            }

            public void setUserSign(String userSign) {
                this.userSign = userSign;
            }

            public String getZone() {
                return zone;
            }

            public void setZone(String zone) {
                this.zone = zone;
            }

            public String getRegisterTime() {
                return registerTime;
            }

            public void setRegisterTime(String registerTime) {
                this.registerTime = registerTime;
            }

            private String   userSign;
            private String zone;
            private String registerTime;

            private ActivityComment activityComment;//体验报告

            /**
             * Typed as List, but setStudioConfig accepts only an ArrayList, so a caller holding
             * another kind of List must copy it into an ArrayList first.
             */
            private List<StudioConfigItem> studioConfig;
            public void setStudioConfig(ArrayList<StudioConfigItem> studioConfig) {
                this.studioConfig = studioConfig;
            }
            /**
             * Returns the stored reference, which is null until set.
             */
            public List<StudioConfigItem> getStudioConfig() {
                return studioConfig;
            }
            public String getShowUserCommID() {
                return showUserCommID;
            }

            public void setShowUserCommID(String showUserCommID) {
                this.showUserCommID = showUserCommID;
            }

            private String showUserCommID;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            private int rank;
            private int participateCount; //参与活动的数量

            public int getParticipateCount() {
                return participateCount;
            }

            public void setParticipateCount(int participateCount) {
                this.participateCount = participateCount;
            }

            public String getCommodityListUrl() {
                return commodityListUrl;
            }

            public void setCommodityListUrl(String commodityListUrl) {
                this.commodityListUrl = commodityListUrl;
            }

            private String commodityListUrl;
            private int postCount;
            public int getPostCount() {
                return postCount;
            }

            public void setPostCount(int postCount) {
                this.postCount = postCount;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            private int replyCount;

            /**
             * Maps both null and an empty value to "", so callers never get null from this getter.
             * For example, a null field yields "" and "abc" yields "abc".
             */
            public String getUserDr() {
                return TextUtils.isEmpty(userDr) ? "" : userDr;
            }

            /**
             * Stores null as given; the mapping to "" happens only on read, in getUserDr.
             */
            public void setUserDr(String userDr) {
            this.userDr = userDr;
        }

            public AStudioInfo getAttentionStudioInfo() {
                return attentionStudioInfo;
            }

            public void setAttentionStudioInfo(AStudioInfo attentionStudioInfo) {
                this.attentionStudioInfo = attentionStudioInfo;
            }

            public GroupInfo getJoinGroupInfo() {
                return joinGroupInfo;
            }

            public void setJoinGroupInfo(GroupInfo joinGroupInfo) {
                this.joinGroupInfo = joinGroupInfo;
            }

            public int getIsBlacked() {
                return isBlacked;
            }

            public void setIsBlacked(int isBlacked) {
                this.isBlacked = isBlacked;
            }

            /**
             * Kept as a boolean, read through isAttention() and written through setIsAttention(),
             * unlike the int flags isBlocked and isBlacked.
             */
            private boolean  isAttention;
            private int      isBlacked;

            public String getStoryURL() {
                return storyURL;
            }

            public void setStoryURL(String storyURL) {
                this.storyURL = storyURL;
            }

            /**
             * Kept as text rather than a boolean, so callers must compare the string themselves.
             */
            public String getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(String isDelete) {
                this.isDelete = isDelete;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            /**
             * Sex is a String here, while UserListModel and UserProfileHeaderModel hold it as an
             * int, so copying between them needs a conversion.
             */
            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * A String here, but an int in UserListModel and UserProfileHeaderModel, so moving it
             * across needs parsing that can fail on non-numeric text.
             */
            public String getGratitudePoint() {
                return gratitudePoint;
            }

            public void setGratitudePoint(String gratitudePoint) {
                this.gratitudePoint = gratitudePoint;
            }

            private String   gratitudePoint;

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public String getHouse() {
                return house;
            }

            public void setHouse(String house) {
                this.house = house;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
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

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getIsBlocked() {
                return isBlocked;
            }

            public void setIsBlocked(int isBlocked) {
                this.isBlocked = isBlocked;
            }

            /**
             * Held as text, so any numeric use needs parsing by the caller.
             */
            public String getStudioScore() {
                return studioScore;
            }

            public void setStudioScore(String studioScore) {
                this.studioScore = studioScore;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public int getAttentionPersonCount() {
                return attentionPersonCount;
            }

            public void setAttentionPersonCount(int attentionPersonCount) {
                this.attentionPersonCount = attentionPersonCount;
            }

            /**
             * Independent of postCount and replyCount: nothing here adds those into this total, so
             * each must be set on its own.
             */
            public int getTotalPostCount() {
                return totalPostCount;
            }

            public void setTotalPostCount(int totalPostCount) {
                this.totalPostCount = totalPostCount;
            }

            public int getFansCount() {
                return fansCount;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public boolean isAttention() {
                return isAttention;
            }

            public void setIsAttention(boolean isAttention) {
                this.isAttention = isAttention;
            }

            /**
             * Returns the stored array itself, so writes into it change this Person.
             */
            public float[] getPoi() {
                return poi;
            }

            public void setPoi(float[] poi) {
                this.poi = poi;
            }

            public String getStudioLogo() {
                return studioLogo;
            }

            public void setStudioLogo(String studioLogo) {
                this.studioLogo = studioLogo;
            }

            /**
             * Returns the stored ActivityComment reference, which is null until set.
             */
            public ActivityComment getActivityComment() {
                return activityComment;
            }

            public void setActivityComment(ActivityComment activityComment) {
                this.activityComment = activityComment;
            }

        }
        /**
         * count is a separate field, not derived from groupJoinList, so the two can differ; for
         * example, a count of 5 with a two-element list is accepted as is.
         */
        public static class GroupInfo {
            private int count;
            /**
             * Entries are typed as Object, so readers must cast each one to whatever type they
             * expect.
             */
            private ArrayList<Object> groupJoinList;

            public ArrayList<Object> getGroupJoinList() {
                return groupJoinList;
            }

            public void setGroupJoinList(ArrayList<Object> groupJoinList) {
                this.groupJoinList = groupJoinList;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

        }

        /**
         * Same shape as GroupInfo: count is set separately from attentionStudioList and is not
         * kept equal to its size.
         */
        public static class AStudioInfo {
            private int count;
            private ArrayList<Object> attentionStudioList;

            public ArrayList<Object> getAttentionStudioList() {
                return attentionStudioList;
            }

            public void setAttentionStudioList(ArrayList<Object> attentionStudioList) {
                this.attentionStudioList = attentionStudioList;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

        }

        /**
         * Null until setData is called.
         */
        private Person data;

        /**
         * Returns the held Person typed as Person, so callers need no cast.
         */
        @Override
        public Person getData() {
            return data;
        }

        public void setData(Person data) {
            this.data = data;
        }

        /**
         * Ignores rawData and returns false without touching data, so within this class data is
         * filled only by setData.
         */
        @Override
        public boolean onResponseDataParse(String rawData) {
            return false;
        }
    }

}
