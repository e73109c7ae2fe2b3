/*
 * Describes the reply-to-a-post call. Request carries the target post, the quoted item, text,
 * images and a refer id and type, and names its endpoint and version through the HttpRequest
 * interface. Response holds a ReplyPostData with a reply count, but does not parse the body
 * itself, so data holds only what setData stores.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 回复某个帖子
 */
public interface ReplyPost {

    /**
     * Fields are plain bean properties with no validation; unset strings stay null and referType
     * stays 0. Only setReferId and setReferType return this, so only those two setters can be
     * chained.
     */
    class Request implements HttpRequest {

        private String postID;
        private String postUID;
        private String quoteID;
        private String content;
        private ArrayList<Image> images;
        private String referId;
        private int referType;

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
            // The path here and the version below are constants, so every instance targets the
            // same endpoint.
            return "/lorlarixWeb/postDetail/replyPostCreate";
        }

        @Override
        public String getApiVersion() {
            return "v3";
        }

        public String getReferId() {
            return referId;
        }

        public Request setReferId(String referId) {
            this.referId = referId;
            return this;
        }

        public int getReferType() {
            return referType;
        }

        public Request setReferType(int referType) {
            this.referType = referType;
            return this;
        }
    }

    class Response extends HttpResponse {

        /**
         * Payload type returned by getData; replyCount is 0 unless a setter assigns it.
         */
        public static class ReplyPostData {
            private int replyCount;

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int repplyCount) {
                this.replyCount = repplyCount;
            }
        }

        private ReplyPostData data;

        @Override
        public ReplyPostData getData() {
            return data;
        }

        public void setData(ReplyPostData data) {
            this.data = data;
        }

        /**
         * Returns false without reading the body and never assigns data.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
