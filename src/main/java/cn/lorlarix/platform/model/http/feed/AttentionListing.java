/*
 * Pairs a request for the attention listing endpoint with the response that decodes its reply. The
 * caller fills Request with page, count and snapphotoID, and the HTTP layer reads its path and
 * version. The reply string then goes to Response.onResponseDataParse, which splits the post list
 * off, binds the remaining fields to AttentionListingData and stores the result for getData.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostParseUtil;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface AttentionListing {

    /**
     * Declared inside an interface, so it is implicitly public and static and needs no outer
     * instance.
     */
    class Request implements HttpRequest {
        private int page;
        private int count;
        private String snapphotoID;

        public String getSnapphotoID() {
            return snapphotoID;
        }

        public void setSnapphotoID(String snapphotoID) {
            this.snapphotoID = snapphotoID;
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

        /**
         * 获取接口的API Path
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/listing/attentionlisting";
        }

        /**
         * 获取接口的版本号
         */
        @Override
        public String getApiVersion() {
            return "v2";
        }
    }

    class Response extends HttpResponse {

        public static class AttentionListingData {
            private int count;
            private ArrayList<FeedItem> postList;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public ArrayList<FeedItem> getPostList() {
                return postList;
            }

            public void setPostList(ArrayList<FeedItem> postList) {
                this.postList = postList;
            }
        }

        /**
         * Stays null until onResponseDataParse finds an object to bind.
         */
        private AttentionListingData data;

        @Override
        public AttentionListingData getData() {
            return data;
        }

        public void setData(AttentionListingData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {

            // The payload may be a bare object or an array, and for an array only the first
            // element is used. An empty array, or any other JSON type, leaves data as it was, and
            // true is returned either way.
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).isEmpty() ? null : ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                // The post array is removed before binding so JSON.parseObject does not map it
                // onto postList itself. The posts are converted by PostParseUtil.parseItems and
                // attached afterwards.
                JSONArray items = dataJSON.getJSONArray("postList");
                dataJSON.remove("postList");

                AttentionListingData listData = JSON.parseObject(dataJSON.toJSONString(), AttentionListingData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);

                // Replaces whatever postList the bean binding left with the converted items.
                listData.setPostList(feedItems);

                this.data = listData;
            }

            return true;
        }

    }


}
