/*
 * Parses the pageListing reply. The payload is either an object or an array, and for an array only
 * the first object is used. Its "items" array is built by PostParseUtil.parseItems, and the
 * remaining fields, such as totalCount, are bound into Data.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class PageListingResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }


    @Override
    public boolean onResponseDataParse(String data) {
        Object obj = JSON.parse(data);
        JSONObject dataJSON = null;
        if (obj instanceof JSONArray) {
            // Other elements of the array are ignored, and any value other than an array or object
            // leaves dataJSON null.
            dataJSON = ((JSONArray) obj).getJSONObject(0);
        } else if (obj instanceof JSONObject) {
            dataJSON = (JSONObject) obj;
        }
        if (dataJSON != null) {
            JSONArray items = dataJSON.getJSONArray("items");
            // Removed before binding, so items come only from PostParseUtil and never from the
            // generic binder.
            dataJSON.remove("items");
            Data listData = JSON.parseObject(dataJSON.toJSONString(), Data.class);
            ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
            listData.setItems(feedItems);
            this.data = listData;
        }
        // True even when no object was found; data then stays null.
        return true;
    }

    public static class Data {

        private int totalCount;

        private ArrayList<FeedItem> items;

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Returns this so the setters chain, as in new Data().setTotalCount(3).setItems(list).
         */
        public Data setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public ArrayList<FeedItem> getItems() {
            return items;
        }

        public Data setItems(ArrayList<FeedItem> items) {
            this.items = items;
            return this;
        }
    }

}
