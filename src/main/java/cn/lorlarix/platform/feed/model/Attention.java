/*
 * Describes one HTTP call. The request sends a post ID, a post UID and an isAttention flag to the
 * postDetail attention path. The response holds the resulting status in AttentionStatusData: the
 * flag, a count and a list of PostFeedItem.AttentionUsers.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface Attention {

    public class Request implements HttpRequest {
        private String postID;
        private String postUID;
        /**
         * Sent as a plain int; no values are checked here.
         */
        private int    isAttention;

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

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/attention";
        }

        @Override
        public String getApiVersion() {
            // Returns null, so this request names no API version, unlike GetConfig, which returns
            // "v2".
            return null;
        }
    }

    public class Response extends HttpResponse {
        private AttentionStatusData data;

        @Override
        public AttentionStatusData getData() {
            return data;
        }

        public void setData(AttentionStatusData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Its isAttention is the same kind of int flag the request carries; attentionUsers stays
         * null until something sets it.
         */
        public static class AttentionStatusData {
            private int isAttention;
            private int                               attentionCount;
            private ArrayList<PostFeedItem.AttentionUsers> attentionUsers;

            public int getIsAttention() {
                return isAttention;
            }

            public void setIsAttention(int isAttention) {
                this.isAttention = isAttention;
            }

            public int getAttentionCount() {
                return attentionCount;
            }

            public void setAttentionCount(int attentionCount) {
                this.attentionCount = attentionCount;
            }

            public ArrayList<PostFeedItem.AttentionUsers> getAttentionUsers() {
                return attentionUsers;
            }

            public void setAttentionUsers(ArrayList<PostFeedItem.AttentionUsers> attentionUsers) {
                this.attentionUsers = attentionUsers;
            }

        }

    }
}
