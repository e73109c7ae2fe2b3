/*
 * Parses the postListing reply and exposes whether the search timed out. The payload is either an
 * object or an array, and for an array only the first element is used. Its "items" array goes
 * through PostParseUtil.parseItems, while every other field is bound into Data. isResponseTimeOut
 * then compares Data's searchStatus with the constants below.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class FeedListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * The two values Data.searchStatus is compared against.
     */
    public static final int SEARCH_NORMAL  = 0;
    public static final int SEARCH_TIMEOUT = 1;

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isResponseTimeOut(){
        // False when nothing was parsed, so a missing payload never counts as a timeout.
        return data!=null && data.getSearchStatus()==SEARCH_TIMEOUT;
    }


    @Override
    public boolean onResponseDataParse(String data) throws Throwable {
        Object obj = JSON.parse(data);
        JSONObject dataJSON = null;
        // A top-level array contributes only its first object, and its other elements are ignored;
        // any other JSON value leaves dataJSON null.
        if (obj instanceof JSONArray) {
            dataJSON = ((JSONArray) obj).getJSONObject(0);
        } else if (obj instanceof JSONObject) {
            dataJSON = (JSONObject) obj;
        }
        if (dataJSON != null) {
            JSONArray items = dataJSON.getJSONArray("items");
            // Removing the items first keeps the generic binder off them, so the list comes only
            // from PostParseUtil; for {"tips":"t","items":[...]}, tips is bound into Data, then
            // items are set from the parsed list.
            dataJSON.remove("items");
            Data listData = JSON.parseObject(dataJSON.toJSONString(), Data.class);
            ArrayList<FeedItem> feedItems = PostParseUtil.parseItems(items);
            listData.setItems(feedItems);
            this.data = listData;
        }
        // True even when no object was found; data then keeps its earlier value, which is null on
        // a fresh response.
        return true;
    }

    /**
     * fastjson fills this by matching the payload's remaining fields to property names; items are
     * set afterwards by onResponseDataParse.
     */
    public static class Data {

        // 0:正常；1：超时
        private int searchStatus;

        private String communityName;
        private String tips;
        private int    personCount;
        private int    messageCount;

        private int updatePostCount;
        private int replyUpdateCount;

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

        private ArrayList<FeedItem> items;

        public ArrayList<FeedItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<FeedItem> items) {
            this.items = items;
        }

        public int getSearchStatus() {
            return searchStatus;
        }

        public void setSearchStatus(int searchStatus) {
            this.searchStatus = searchStatus;
        }
    }

}
