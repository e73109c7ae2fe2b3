/*
 * Fetches the reply posts for a post by postID. Request serves two request styles at once: its
 * annotation gives the path and ApiParamsBuilder, and its HttpRequest methods give the same path
 * with a leading slash and a null version. Response likewise carries the ApiResponseParser
 * annotation. Its onResponseDataParse pulls replyPosts out, binds the rest to Data and sets the
 * replies converted by PostParseUtil.parseReplyPosts.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface PostDetailCommentShow{

    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/postDetail/showComment")
    public static class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest{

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
            // Returns null rather than a version string, unlike the requests in this package that
            // return v2.
            return null;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    public static class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse{

        private Data data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {

            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            // Only the first element of an array reply is read. Any other JSON type leaves data
            // unchanged, and true is still returned.
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                // replyPosts is removed first so the bean binding of Data does not fill the list
                // itself; the converted list is set in its place.
                JSONArray jsonReplyPosts = dataJSON.getJSONArray("replyPosts");
                dataJSON.remove("replyPosts");

                Data detailData = JSON.parseObject(dataJSON.toJSONString(), Data.class);
                ArrayList<FeedItem> replyPosts = PostParseUtil.parseReplyPosts(jsonReplyPosts);

                detailData.setReplyPosts(replyPosts);
                this.data = detailData;
            }

            return true;
        }

        public static class Data {
            /**
             * Has no access modifier, so classes in this package can read and write it directly as
             * well as through the accessors.
             */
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
