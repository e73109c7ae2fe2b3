/*
 * Models the reply that lists a user's posts: Response holds a PostListData with three counters
 * and a list of Result entries, one per post. Every field is set and read through plain accessors
 * with no checks. Unset strings and the list stay null, and unset ints stay 0.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface ShowUserPostReply {
    class Response extends HttpResponse {
        /**
         * Gives Java serialization a fixed version number for this class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Null until setData runs; getData returns it as is.
         */
        private PostListData data;

        //返回data数据
        @Override
        public PostListData getData() {
            return data;
        }

        public void setData(PostListData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String allData) {
            return false;
        }

        /**
         * One post entry, holding its own id and content next to a second set of fields under the
         * src prefix.
         */
        public static class Result {
            private String postID;
            private String srcPostID;
            /**
             * srcPostDr is an int, while postdr, userdr and quotedr are strings, so moving values
             * between them needs a conversion.
             */
            private int srcPostDr;
            private String title;
            private String content;
            private String srcContent;
            /**
             * Kept as the string received; nothing here parses it.
             */
            private String createTime; // 时间
            private String postdr; // 楼层
            private String userUrl; // 头像
            private String userdr; // 用户ID
            private String quotedr;
            private String s_image_url;

            public int getSrcPostDr() {
                return srcPostDr;
            }

            public void setSrcPostDr(int srcPostDr) {
                this.srcPostDr = srcPostDr;
            }

            public String getPostID() {
                return postID;
            }

            public void setPostID(String postID) {
                this.postID = postID;
            }

            public String getSrcPostID() {
                return srcPostID;
            }

            public void setSrcPostID(String srcPostID) {
                this.srcPostID = srcPostID;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSrcContent() {
                return srcContent;
            }

            public void setSrcContent(String srcContent) {
                this.srcContent = srcContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getPostdr() {
                return postdr;
            }

            public void setPostdr(String postdr) {
                this.postdr = postdr;
            }

            public String getUserdr() {
                return userdr;
            }

            public void setUserdr(String userdr) {
                this.userdr = userdr;
            }

            public String getUserUrl() {
                return userUrl;
            }

            public void setUserUrl(String userUrl) {
                this.userUrl = userUrl;
            }

            public String getQuotedr() {
                return quotedr;
            }

            public void setQuotedr(String quotedr) {
                this.quotedr = quotedr;
            }

            public String getS_image_url() {
                return s_image_url;
            }

            public void setS_image_url(String s_image_url) {
                this.s_image_url = s_image_url;
            }

        }

        /**
         * The three counters are separate ints, none derived from posts, so they can disagree with
         * posts.size().
         */
        public static class PostListData {
            private int messageCount;
            private int totalCount;
            private int userPostCount;
            /**
             * Null when never set; an unset list is not an empty one.
             */
            private ArrayList<Result> posts;

            public int getMessageCount() {
                return messageCount;
            }

            public void setMessageCount(int messageCount) {
                this.messageCount = messageCount;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            /**
             * Returns the stored list itself, so changes made through it affect this object.
             */
            public ArrayList<Result> getPosts() {
                return posts;
            }

            /**
             * Stores the given list without copying, so later changes to it show here.
             */
            public void setPosts(ArrayList<Result> posts) {
                this.posts = posts;
            }

            public int getUserPostCount() {
                return userPostCount;
            }

            public void setUserPostCount(int userPostCount) {
                this.userPostCount = userPostCount;
            }
        }

    }
}
