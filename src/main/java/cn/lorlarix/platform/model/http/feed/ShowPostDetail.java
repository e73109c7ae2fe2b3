/*
 * Models for the post-detail endpoint, whose reply contains the post itself, its nested replies
 * and a total comment count. Request carries the post id, paging values, and community, product,
 * version, token and uid strings, and names the path with API version v2. Response parses the raw
 * JSON by hand: it splits out postDetail and its replyPosts, maps what remains to
 * ShowPostDetailData by bean mapping, builds the post through PostParseUtil.parseItem and attaches
 * replies parsed by PostParseUtil.parseReplyPosts.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 查看帖子详情,返回帖子详情与评论列表
 */
public interface ShowPostDetail {
    public static class Response extends HttpResponse {
        private ShowPostDetailData data; //查看帖子详情列表数据
        @Override
        public ShowPostDetailData getData() {
            return data;
        }

        public void setData(ShowPostDetailData data) {
            this.data = data;
        }
        @Override
        public boolean onResponseDataParse(String data) {
            // The reply may be a single object or an array; an array contributes only its first
            // element.
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if ((obj instanceof JSONObject)) {
                dataJSON = (JSONObject) obj;
            }
            // For any other JSON value (such as a plain string or number), dataJSON stays null and
            // data keeps its earlier value.
            if (dataJSON != null) {

                JSONObject jsonPostDetail = dataJSON.getJSONObject("postDetail");
                // Removed so the bean mapping below fills only the plain fields such as count,
                // leaving the post itself to PostParseUtil.parseItem.
                dataJSON.remove("postDetail");

                ShowPostDetailData detailData = JSON.parseObject(dataJSON.toJSONString(), ShowPostDetailData.class);

                final JSONArray jsonReplyPosts = jsonPostDetail.getJSONArray("replyPosts");
                // Taken out before parseItem so the post is parsed without its replies; they are
                // parsed separately and attached below.
                jsonPostDetail.remove("replyPosts");

                FeedItem postDetail = PostParseUtil.parseItem(jsonPostDetail);
                detailData.setPostDetail(postDetail);
                // Only PostFeedItem instances keep replies; for any other FeedItem type the
                // extracted replyPosts are dropped.
                if( postDetail instanceof PostFeedItem){
                    ArrayList<FeedItem> replyPosts = PostParseUtil.parseReplyPosts(jsonReplyPosts);
                    ((PostFeedItem) postDetail).setReplyPosts(replyPosts);
                }

                // data is replaced only here, after the post and its replies are assembled.
                this.data = detailData;
            }
            // Returns true whether or not dataJSON was found, so a reply that is neither object
            // nor array is not reported as a parse failure.
            return true;
        }

        public static class ShowPostDetailData {
            private int count; //总共评论数

            private FeedItem postDetail; //帖子详情
            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public FeedItem getPostDetail() {
                return postDetail;
            }

            public void setPostDetail(FeedItem postDetail) {
                this.postDetail = postDetail;
            }

        }
    }

    public static class Request implements HttpRequest {

        private String postID;
        private int page;//页码
        private int count;//每页数量
        /**
         * These string fields have no defaults and stay null unless set.
         */
        private String communityID;
        private String productKey;
        private String version;
        private String loginToken;
        private String uid;


        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getProductKey() {
            return productKey;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCommunityID() {
            return communityID;
        }

        public void setCommunityID(String communityID) {
            this.communityID = communityID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/showPostDetail";
        }

        @Override
        public String getApiVersion() {
            // Versioned v2, like the story listing request.
            return "v2";
        }
    }
}
