/*
 * Fetches a page of a user's replies from the same path as ShowUserPost, but as version v2, with
 * string paging fields and a type that starts as "2". The Response models the reply as
 * PostListData whose posts are flat Result records of plain strings and ids rather than FeedItem
 * objects. Unlike ShowUserPost, onResponseDataParse here returns false without reading the text,
 * so data holds a value only after setData is called.
 */
package cn.lorlarix.platform.model.http.user;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface ShowUserPostReply {

    /**
     * 请求对象
     */
    public static class Request implements HttpRequest {

        private final static long serialVersionUID = 1L;

        @Override
        public String getApiVersion() {
            return "v2";
        }


        /**
         * Preset to "2", so a new request already carries that value, while ShowUserPost's int
         * type starts at 0. setType can replace it with any string, including null.
         */
        private String type = "2";
        /**
         * Page and count are strings rather than ints, so an unset value is null rather than 0,
         * and no numeric check is made on what is set.
         */
        private String page;
        private String count;
        private String userShowID;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }

        @Override
        public String getApiName() {
            // Same path as ShowUserPost; the two requests differ by getApiVersion and by their
            // field types.
            return "/lorlarixWeb/userProfile/showUserPost";
        }
    }

    /**
     * 返回接口对象
     */
    public static class Response extends HttpResponse {

        private final static long serialVersionUID = 1L;

        /**
         * 话题列表
         */
        private PostListData data;

        /**
         * Returns the field as set; it stays null until setData runs, because onResponseDataParse
         * never assigns it.
         */
        public PostListData getData() { return this.data; }

        public void setData(PostListData data) { this.data = data; }

        @Override
        public boolean onResponseDataParse(String data) {
            // Ignores its argument; the parameter named data shadows the field, which is never
            // touched here.
            return false;
        }

        /**
         * One reply row. Every field is a String except srcPostDr, and each stays null, or 0 for
         * srcPostDr, until its setter runs.
         */
        public static class Result {

            /**
             * Kept as an int, unlike the String ids beside it, so an unset value reads as 0.
             */
            private int srcPostDr;
            // 单体话题Id
            private String postID;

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

            // 回复所关联的源话题id
            private String srcPostID;
            // 回复所关联的源话题标题
            private String title;
            // 回复内容
            private String content;
            // 源话题内容
            private String srcContent;
            // 回复时间
            private String createTime;
            // 图片
            private String s_image_url;

            // 帖子创建人ID
            private String postdr;
            // 回复人ID
            private String userdr;
            // 回复人头像
            private String userUrl;

            /**
             * A String like its neighbours, null until setQuotedr runs.
             */
            private String quotedr;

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
         * Same three counters as ShowUserPost.PostListData, but posts holds Result rows instead of
         * FeedItem objects, so code that reads one list type cannot reuse the other without
         * conversion.
         */
        public static class PostListData {
            // 通知数量
            private int messageCount;
            // 总讨论数量
            private int totalCount;
            // 讨论数量
            private int userPostCount;

            // 讨论列表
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
             * Null until setPosts runs; no list is created by default, so callers must check
             * before iterating.
             */
            public ArrayList<Result> getPosts() {
                return posts;
            }

            public void setPosts(ArrayList<Result> posts) {
                this.posts = posts;
            }

            /**
             * Read and written apart from totalCount; nothing here relates the two.
             */
            public int getUserPostCount() {
                return userPostCount;
            }

            public void setUserPostCount(int userPostCount) {
                this.userPostCount = userPostCount;
            }
        }
    }

}
