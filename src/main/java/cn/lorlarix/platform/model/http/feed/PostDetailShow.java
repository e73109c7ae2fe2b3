/*
 * Requests the detail of one post by postID and turns the postDetail object in the reply into a
 * single FeedItem. Response.onResponseDataParse detaches postDetail, binds the remaining fields to
 * Data, strips replyPosts from the detail and parses it with PostParseUtil.parseItem.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface PostDetailShow {

    public static class Request implements HttpRequest{

        private String postID;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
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

    public static class Response extends HttpResponse{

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
            // For an array reply only the first element is read. Any other JSON type leaves data
            // unchanged, and true is returned either way.
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                // The nested object is removed from the outer JSON before binding, so the
                // postDetail of Data is set only from the item parsed below.
                JSONObject jsonPostDetail = dataJSON.getJSONObject("postDetail");
                dataJSON.remove("postDetail");

                Data detailData = JSON.parseObject(dataJSON.toJSONString(), Data.class);

                // Replies are dropped so the item holds only the post itself;
                // PostDetailCommentShow reads replyPosts from its own reply with parseReplyPosts.
                jsonPostDetail.remove("replyPosts");

                FeedItem postDetail = PostParseUtil.parseItem(jsonPostDetail);

                detailData.setPostDetail(postDetail);

                this.data = detailData;

            }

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
