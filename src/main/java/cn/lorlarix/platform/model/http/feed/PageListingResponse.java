/*
 * Decodes a pageListing reply into Data, which holds totalCount and the feed items. The annotation
 * names ApiResponseParser as the parser. onResponseDataParse splits the items array off, binds the
 * remaining fields and sets the items built by PostParseUtil.parseItems.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        // A top-level array uses its first element only. Other JSON types leave data unchanged,
        // and true is still returned.
        if (obj instanceof JSONArray) {
            dataJSON = ((JSONArray) obj).getJSONObject(0);
        } else if (obj instanceof JSONObject) {
            dataJSON = (JSONObject) obj;
        }
        if (dataJSON != null) {
            // The key here is items, not postList. It is removed so the bean binding fills only
            // totalCount, and the converted list is set afterwards.
            JSONArray items = dataJSON.getJSONArray("items");
            dataJSON.remove("items");

            Data listData = JSON.parseObject(dataJSON.toJSONString(), Data.class);
            ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);

            listData.setItems(feedItems);
            this.data = listData;
        }

        return true;
    }

    /**
     * Setters return this so the values can be chained.
     */
    public static class Data {
        private int totalCount;
        private List<FeedItem> items;

        public int getTotalCount() {
            return totalCount;
        }

        public Data setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public List<FeedItem> getItems() {
            return items;
        }

        public Data setItems(List<FeedItem> items) {
            this.items = items;
            return this;
        }
    }
}
