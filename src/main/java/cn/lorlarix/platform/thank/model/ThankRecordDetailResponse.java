/*
 * Holds one page of thanks for a single post or reply. ApiResponseParser fills Data, which pairs
 * the thankList with the ThankPost it belongs to. Each ThankListItem carries the thank text, its
 * creation time, a display string and a UserInfo for the thanker. The id of the last item is what
 * a caller would pass as lastId in ThankRecordDetailParams to go on paging.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.List;

/**
 * 谁感谢过一个帖子(或回复)的接口结果
 */
@HttpResponse(parser = ApiResponseParser.class)
public class ThankRecordDetailResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * Null unless setData is called.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns the typed Data, so thankList and post are reachable without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Declared as List rather than ArrayList, so any List implementation can be set.
         */
        private List<ThankListItem> thankList;
        /**
         * The thanked post itself, returned with the list so its text and thankCount can be shown
         * above it.
         */
        private ThankPost post;

        public List<ThankListItem> getThankList() {
            return thankList;
        }

        public void setThankList(List<ThankListItem> thankList) {
            this.thankList = thankList;
        }

        public ThankPost getPost() {
            return post;
        }

        public void setPost(ThankPost post) {
            this.post = post;
        }
    }

    /**
     * 一条感谢; time 为界面上格式化后的 createTime
     */
    public static class ThankListItem {
        /**
         * Thank id; the last one in a page is what the next page request passes as lastId.
         */
        private String id;
        private String content;
        /**
         * Raw creation time as a long; this class does not convert it into time.
         */
        private long createTime;
        private String time;
        /**
         * The thanker's profile; null unless setUserInfo is called.
         */
        private UserInfo userInfo;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Public profile of one thanker as carried in this reply.
     */
    public static class UserInfo {
        private String id;
        private String nickName;
        private String photoUrl;
        /**
         * Kept as an int code; no meaning for its values is defined in this class.
         */
        private int sex;
        /**
         * The thanker's studio id; nothing here shows whether it may be empty.
         */
        private String studioId;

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
    }

    /**
     * 被感谢的帖子; 回复的 srcPostId 为其主帖
     */
    public static class ThankPost {
        private String id;
        private String srcPostId;
        private String content;
        /**
         * Total thanks on this post, which may exceed the number of items in a single page of
         * thankList.
         */
        private int thankCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSrcPostId() {
            return srcPostId;
        }

        public void setSrcPostId(String srcPostId) {
            this.srcPostId = srcPostId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getThankCount() {
            return thankCount;
        }

        public void setThankCount(int thankCount) {
            this.thankCount = thankCount;
        }
    }
}
