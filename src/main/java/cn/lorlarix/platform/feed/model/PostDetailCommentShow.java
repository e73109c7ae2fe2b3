/*
 * Defines the call that loads a post's comment list. Request carries the post id and names the
 * showComment endpoint, both in its annotation path and in getApiName, with no API version.
 * Response.onResponseDataParse takes the raw payload and uses the object itself, or the first
 * element if it is an array. It maps the remaining fields through fastjson and builds the
 * replyPosts list with PostParseUtil.parseReplyPosts, which maps each entry to
 * PostFeedItem.ReplyPosts.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 获取详情页中的评论列表
 *
 */
public interface PostDetailCommentShow {

    @HttpRequest(path = "lorlarixWeb/postDetail/showComment", builder = ApiParamsBuilder.class)
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {

        private String postID;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/showComment";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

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

                // The reply array is taken out before bean mapping so fastjson does not fill
                // replyPosts itself. The list is built by parseReplyPosts instead, which reads the
                // array's size first and so needs the key present.
                JSONArray replys = json.getJSONArray("replyPosts");
                json.remove("replyPosts");

                Data d = JSON.parseObject(json.toJSONString(), Data.class);

                ArrayList<FeedItem> items = PostParseUtil.parseReplyPosts(replys);
                d.setReplyPosts(items);
                this.data = d;
            }

            // Reports true even when the payload is neither an object nor an array; in that case
            // data keeps its previous value.
            return true;
        }

        public static class Data {

            ArrayList<FeedItem> replyPosts;

            public ArrayList<FeedItem> getReplyPosts() {
                return replyPosts;
            }

            public void setReplyPosts(ArrayList<FeedItem> replyPosts) {
                this.replyPosts = replyPosts;
            }
        }
    }
}
