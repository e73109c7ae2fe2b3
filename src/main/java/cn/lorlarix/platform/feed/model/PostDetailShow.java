/*
 * Defines the call that loads one post's detail from the show endpoint at API version v2, keyed by
 * post id and channel id. Response.onResponseDataParse accepts an object, or an array whose first
 * element is used. It detaches postDetail, maps the remaining fields to Data, and turns postDetail
 * into a typed FeedItem through PostParseUtil.parseItem.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 获取帖子详情
 *
 */
public interface PostDetailShow {

    class Request implements HttpRequest {

        private String postID;

        private String channelId;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/show";
        }

        @Override
        public String getApiVersion() {
            return "v2";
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

        @Override
        public boolean onResponseDataParse(String data) {

            Object var = JSON.parse(data);
            JSONObject json = null;
            if (var instanceof JSONArray) {
                json = ((JSONArray) var).getJSONObject(0);

            } else if (var instanceof JSONObject) {
                json = (JSONObject) var;
            }

            if(json != null) {
                JSONObject post = json.getJSONObject("postDetail");
                json.remove("postDetail");

                Data d = JSON.parseObject(json.toJSONString(), Data.class);

                // Replies are stripped from the detail object before parsing, so the resulting
                // FeedItem carries none. The subclass is still chosen from itemType, recommend and
                // shareInfo as in parseItem, so an itemType of 1 leaves postDetail null.
                post.remove("replyPosts");
                FeedItem item = PostParseUtil.parseItem(post);

                d.setPostDetail(item);
                this.data = d;
            }


            return true;
        }

        /**
         * Only postDetail is held here. Other top-level keys have no matching field and are not
         * kept.
         */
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
