/*
 * Requests a page of hot posts and turns the reply into a HotData that holds count and the parsed
 * post list. Request carries page and count with version v2. Response.onResponseDataParse reads
 * the reply string, removes postList, binds the rest to HotData and then attaches the items from
 * PostParseUtil.parseItems.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface HotPostListing {

    public static class Request implements HttpRequest {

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

        /**
         * 获取接口的API Path
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/listing/hotPostListing";
        }

        /**
         * 获取接口的版本号
         */
        @Override
        public String getApiVersion() {
            return "v2";
        }
    }

    public static class Response extends HttpResponse {
        /**
         * Null until onResponseDataParse reaches an object to bind.
         */
        private HotData data;

        public void setData(HotData data) {
            this.data = data;
        }

        @Override
        public HotData getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // A top-level array contributes only its first element. Any other JSON type leaves
            // data as it was, and true is returned either way.
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                // Removed before binding so JSON.parseObject fills only the scalar fields. The
                // post list is built separately and set on the result.
                JSONArray items = dataJSON.getJSONArray("postList");
                dataJSON.remove("postList");

                HotData listData = JSON.parseObject(dataJSON.toJSONString(), HotData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);

                listData.setPostList(feedItems);
                this.data = listData;
            }
            return true;
        }

        /**
         * Same shape as the other listing holders in this package: a count next to a FeedItem
         * list.
         */
        public static class HotData {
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
}
