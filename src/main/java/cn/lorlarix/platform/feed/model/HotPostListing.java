/*
 * Describes the hotPostListing call at version v2, paged by page and count. Its response parser
 * splits the payload the same way as FeedListResponse but under the key "postList". The parsed
 * posts land in HotData next to its count.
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

public interface HotPostListing {

    @HttpRequest(
            path = "/lorlarixWeb/listing/hotPostListing",
            builder = ApiParamsBuilder.class,
            version = "v2"
    )
    public class Request extends RequestParams {
        /**
         * Both page and count default to 0 when unset.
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
    }

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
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
            Object obj = JSON.parse(data);
            JSONObject dataJSON = null;
            // An array contributes only its first object; any value other than an array or object
            // leaves dataJSON null.
            if (obj instanceof JSONArray) {
                dataJSON = ((JSONArray) obj).getJSONObject(0);
            } else if (obj instanceof JSONObject) {
                dataJSON = (JSONObject) obj;
            }
            if (dataJSON != null) {
                JSONArray items = dataJSON.getJSONArray("postList");
                // Removed before binding, so postList comes only from PostParseUtil while the
                // remaining fields, such as count, are bound by name.
                dataJSON.remove("postList");
                HotData listData = JSON.parseObject(dataJSON.toJSONString(), HotData.class);
                ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
                listData.setPostList(feedItems);
                this.data = listData;
            }

            // True whether or not a payload object was found.
            return true;
        }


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
