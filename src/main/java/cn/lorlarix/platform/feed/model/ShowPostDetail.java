/*
 * Turns a post-detail response body into a ShowPostDetailData holding a count and one FeedItem.
 * The body may be a JSON object, or an array whose first element is used. postDetail and its
 * replyPosts are detached and parsed through PostParseUtil, while the remaining fields bind to the
 * data class directly.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface ShowPostDetail {

    class Response extends HttpResponse {

        public static class ShowPostDetailData {
            private int count;
            private FeedItem postDetail;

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

        private ShowPostDetailData data;

        @Override
        public ShowPostDetailData getData() {
            return data;
        }

        public void setData(ShowPostDetailData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            // An array body uses only index 0; any other JSON value leaves dataJSON null and data
            // untouched, though the method still returns true.
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                JSONObject jsonPostDetail = dataJSON.getJSONObject("postDetail");
                // postDetail is removed before bean binding so that it is set only from
                // PostParseUtil.parseItem below.
                dataJSON.remove("postDetail");
                ShowPostDetailData detailData = JSON.parseObject(dataJSON.toJSONString(), ShowPostDetailData.class);
                JSONArray jsonReplyPosts = jsonPostDetail.getJSONArray("replyPosts");
                // replyPosts is stripped from the detail object before parseItem and parsed
                // separately, then attached only when the parsed item is a PostFeedItem; for other
                // item types the reply list is dropped.
                jsonPostDetail.remove("replyPosts");
                FeedItem postDetail = PostParseUtil.parseItem(jsonPostDetail);
                detailData.setPostDetail(postDetail);

                if (postDetail instanceof PostFeedItem) {
                    ArrayList<FeedItem> replyPosts = PostParseUtil.parseReplyPosts(jsonReplyPosts);
                    ((PostFeedItem) postDetail).setReplyPosts(replyPosts);
                }
                this.data = detailData;
            }
            return true;
        }
    }
}
