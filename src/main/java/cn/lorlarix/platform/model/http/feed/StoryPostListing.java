/*
 * Models for the story listing endpoint, which returns a page of posts plus a count. Request
 * carries only page and count and names the path with API version v2. Response parses the raw JSON
 * by hand: it pulls out postList, maps the rest to StoryData by bean mapping, then builds the
 * posts through PostParseUtil.parseItems and attaches them.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 好故事列表
 */
public interface StoryPostListing {

    public static class Response extends HttpResponse {

        private StoryData data; // 好故事列表数据

        public void setData(StoryData data) {
            this.data = data;
        }

        @Override
        public StoryData getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {

            // Accepts either an object or an array; for an array only the first element is used.
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if ((obj instanceof JSONObject)) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                final JSONArray items = dataJSON.getJSONArray("postList");
                // Removed before bean mapping so postList is built only by
                // PostParseUtil.parseItems, not by the generic mapper.
                dataJSON.remove("postList");

                StoryData listData = JSON.parseObject(dataJSON.toJSONString(), StoryData.class);
                // items holds whatever postList was in the reply, possibly null if the key was
                // missing; it is handed to PostParseUtil as is.
                final ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
                listData.setPostList(feedItems);
                // data changes only when an object or array was found; otherwise the earlier value
                // stays.
                this.data = listData;
            }
            // Returns true on every path that reaches here, including when no object was found.
            return true;
        }

        public static class StoryData {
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

    }

    public static class Request implements HttpRequest {
        /**
         * Both values stay 0 unless set, and are sent as given with no range check here.
         */
        private int page;
        private int count;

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

        @Override
        public String getApiName() {
            return "/lorlarixWeb/listing/storyListing";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }
    }


}
