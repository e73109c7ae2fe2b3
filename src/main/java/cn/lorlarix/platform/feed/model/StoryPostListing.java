/*
 * Loads a page of story posts. Request carries page and count, and its path and version
 * (storyListing, v2) come only from its @HttpRequest annotation. Response parses the body into
 * StoryData, binding count directly and building postList through PostParseUtil.parseItems.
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

public interface StoryPostListing {

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse{
        public void setData(StoryData data) {
            this.data = data;
        }

        public static class StoryData{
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
        private StoryData data;

        @Override
        public StoryData getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            // An array body contributes only its first element; a value that is neither array nor
            // object leaves data unchanged while true is still returned.
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                JSONArray items = dataJSON.getJSONArray("postList");
                // postList is taken out before binding, so StoryData gets count from the JSON and
                // its list only from parseItems; e.g. {"count":20,"postList":[...]} yields count
                // 20 plus the parsed items.
                dataJSON.remove("postList");
                StoryData listData = JSON.parseObject(dataJSON.toJSONString(), StoryData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
                listData.setPostList(feedItems);
                this.data = listData;
            }

            return true;
        }
    }

    @HttpRequest(builder = ApiParamsBuilder.class, path = "/lorlarixWeb/listing/storyListing",
            version = "v2")
    class Request extends RequestParams {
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
    }
}
