/*
 * Models for the reply-creation endpoint, which returns the post's updated reply count. Request
 * carries the target post and its owner, an optional quoted reply, the text, attached images, and
 * a refer type and id; it names the path and API version v3. Response only holds ReplyPostData and
 * does no parsing of its own.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 回复帖子,返回评论数
 */
public interface ReplyPost {
    public static class Response extends HttpResponse {
        private ReplyPostData data; //回复帖子返回数据
        @Override
        public ReplyPostData getData() {
            return data;
        }

        public void setData(ReplyPostData data) {
            this.data = data;
        }
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
        public static class ReplyPostData {
            /**
             * Stays 0 when the reply omits it.
             */
            private int replyCount;

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int repplyCount) {
                this.replyCount = repplyCount;
            }
        }
    }

    public static class Request implements HttpRequest {

        private String postID;
        private String postUID;     // *
        /**
         * Identifies the reply being quoted; it may be left null.
         */
        private String quoteID;
        private String content;  //*
        /**
         * Held by reference; the list passed to setImages is not copied, so later edits by the
         * caller show up here.
         */
        private ArrayList<Image> images;

        // 反向评论
        private int referType;
        /**
         * Paired with referType; both stay unset (0 and null) unless a caller sets them.
         */
        private String referId;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        public String getPostUID() {
            return postUID;
        }

        public void setPostUID(String postUID) {
            this.postUID = postUID;
        }

        public String getQuoteID() {
            return quoteID;
        }

        public void setQuoteID(String quoteID) {
            this.quoteID = quoteID;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<Image> getImages() {
            return images;
        }

        public void setImages(ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/replyPostCreate";
        }

        @Override
        public String getApiVersion() {
            // Unlike the praise request, this endpoint is versioned, here v3.
            return "v3";
        }

        public String getReferId() {
            return referId;
        }

        /**
         * Returns this so calls chain, e.g. new Request().setReferType(t).setReferId(id), unlike
         * the void setters above.
         */
        public Request setReferId(String referId) {
            this.referId = referId;
            return this;
        }

        public int getReferType() {
            return referType;
        }

        /**
         * Also returns this for chaining with setReferId.
         */
        public Request setReferType(int referType) {
            this.referType = referType;
            return this;
        }
    }
}
