/*
 * Request and response types for deleting a post or a reply. Request carries postID, replyID and
 * type, and supplies the API path with a null version. Response overrides onResponseDataParse to
 * accept the data as either an object or an array, using the first element of an array. Its
 * postDetail object is turned into a concrete FeedItem by PostParseUtil.parseItem.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 删除帖子或回复
 *
 */
public interface PostDetailDelete {

    class Request implements HttpRequest {

        private String postID;

        private String replyID;

        /**
         * "master" 删除帖子, "slave" 删除回复
         */
        private String type;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        public String getReplyID() {
            return replyID;
        }

        public void setReplyID(String replyID) {
            this.replyID = replyID;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/delete";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * The deleted post comes back as postDetail and is typed by PostParseUtil, as in
         * PostDetailShow.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            // JSON.parse returns a JSONObject, a JSONArray or a scalar. A scalar or null result
            // leaves json null, so data is not replaced.
            Object var = JSON.parse(data);
            JSONObject json = null;
            if (var instanceof JSONArray) {
                // Only the first element of an array is used.
                json = ((JSONArray) var).getJSONObject(0);
            } else if (var instanceof JSONObject) {
                json = (JSONObject) var;
            }

            if (json != null) {
                // Data is created even when postDetail is absent, giving non-null data with a null
                // postDetail.
                Data d = new Data();
                JSONObject post = json.getJSONObject("postDetail");
                if (post != null) {
                    d.setPostDetail(PostParseUtil.parseItem(post));
                }
                this.data = d;
            }
            // Returns true whenever parsing does not throw, including when no object was found.
            return true;
        }

        public static class Data {

            private FeedItem postDetail;

            public FeedItem getPostDetail() {
                return postDetail;
            }

            public void setPostDetail(FeedItem postDetail) {
                this.postDetail = postDetail;
            }
        }
    }
}
