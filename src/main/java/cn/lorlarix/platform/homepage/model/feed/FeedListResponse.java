/*
 * Parses a feed listing reply into a Data object. onResponseDataParse takes the raw data string
 * and accepts either a JSON object or an array whose first element is used. It maps the scalar
 * fields onto Data with fastjson and builds the item list separately through PostParseUtil. It
 * then stores the result for getData.
 */
package cn.lorlarix.platform.homepage.model.feed;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostParseUtil;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class FeedListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data                data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String data) throws Throwable {
        // JSON.parse yields a JSONArray or JSONObject for those two shapes; any other result
        // leaves dataJSON null and nothing is parsed.
        Object obj = JSON.parse(data);
        JSONObject dataJSON = null;
        if (obj instanceof JSONArray) {
            // Only the first array element is read, and an empty array makes getJSONObject(0)
            // throw, which propagates out of this method.
            dataJSON = ((JSONArray) obj).getJSONObject(0);
        } else if (obj instanceof JSONObject) {
            dataJSON = (JSONObject) obj;
        }

        if (dataJSON != null) {
            // 处理 item
            JSONArray items = dataJSON.getJSONArray("items");
            // Items are removed first, so the bean mapping only sees the scalar fields and the
            // list comes solely from PostParseUtil; this also alters dataJSON itself.
            dataJSON.remove("items");
            Data responseData = JSON.parseObject(dataJSON.toJSONString(),
                    Data.class);
            ArrayList<FeedItem> realItems = PostParseUtil.parseItems(items);
            responseData.setItems(realItems);
            this.data = responseData;
        }
        // Returns true even when no object was found, in which case data keeps its previous value
        // (null on a fresh response).
        return true;
    }

    /**
     * Filled by fastjson, which matches JSON keys to these setter names, and then given its items
     * by onResponseDataParse.
     */
    public static class Data {

        private int                 updatePostCount;
        private int                 replyUpdateCount;
        private String              communityName;
        private String              tips;
        private int                 personCount;
        private int                 messageCount;
        private ArrayList<FeedItem> items;

        public int getUpdatePostCount() {
            return updatePostCount;
        }

        public void setUpdatePostCount(int updatePostCount) {
            this.updatePostCount = updatePostCount;
        }

        public int getReplyUpdateCount() {
            return replyUpdateCount;
        }

        public void setReplyUpdateCount(int replyUpdateCount) {
            this.replyUpdateCount = replyUpdateCount;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getPersonCount() {
            return personCount;
        }

        public void setPersonCount(int personCount) {
            this.personCount = personCount;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

        public ArrayList<FeedItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<FeedItem> items) {
            this.items = items;
        }
    }
}
