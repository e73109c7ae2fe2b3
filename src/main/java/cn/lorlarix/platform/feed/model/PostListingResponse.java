/*
 * Response model for a post listing. onResponseDataParse accepts a JSON object, or an array whose
 * first element is used. It splits off the items array, binds the remaining fields (counts,
 * communityName, tips) to PostListData through fastjson, and fills items with
 * PostParseUtil.parseItems. The itemType constants declared here are the values parseItem switches
 * on to choose a FeedItem subclass.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class PostListingResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * 公告(圈子资讯)
     */
    public static final int TYPE_ATTENTION = 1;

    /**
     * 帖子
     */
    public static final int TYPE_POST = 2;

    /**
     * 扩展卡片1
     */
    public static final int EXTEND_CARD_TYPE_1 = 3;

    /**
     * 扩展卡片2
     */
    public static final int EXTEND_CARD_TYPE_2 = 4;

    /**
     * 微信
     */
    public static final int WEIXIN_POST = 5;

    /**
     * 分享一个圈组
     */
    public static final int GROUP_SHARE_POST = 6;

    /**
     * 分享一个人
     */
    public static final int STUDIO_SHARE_POST = 7;

    /**
     * 人工作室类型，更多帖子
     */
    public static final int STUDIO_CONTENT_SHARE_POST = 8;

    private PostListData data;

    @Override
    public PostListData getData() {
        return data;
    }

    public void setData(PostListData data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String data) {
        Object var = JSON.parse(data);
        JSONObject json = null;
        if (var instanceof JSONArray) {
            json = ((JSONArray) var).getJSONObject(0);

        } else if (var instanceof JSONObject) {
            json = (JSONObject) var;
        }

        // If the payload parses to neither an object nor an array, data keeps its previous value
        // and the method still reports true.
        if(json != null) {
            // Worked case: {"items":[{"itemType":2}],"personCount":5} leaves {"personCount":5} for
            // bean mapping, so personCount is 5 and items holds one PostFeedItem. An entry with
            // itemType 1 would be dropped, because parseItem returns null for it.
            JSONArray postItems = json.getJSONArray("items");
            json.remove("items");
            PostListData d = JSON.parseObject(json.toJSONString(), PostListData.class);

            // parseItems reads the array's size directly, so the payload needs an items key.
            ArrayList<FeedItem> fs = PostParseUtil.parseItems(postItems);
            d.setItems(fs);
            this.data = d;
        }

        return true;
    }

    /**
     * Holds the listing's counters and texts. items is set separately after bean mapping; the
     * other fields come straight from top-level JSON keys with the same names.
     */
    public static class PostListData {

        private ArrayList<FeedItem> items;

        private int replyUpdateCount;

        private int updatePostCount;

        /**
         * 在线人数
         */
        private int personCount;

        /**
         * 消息数量
         */
        private int messageCount;


        /**
         * 社区名称
         */
        private String communityName;

        /**
         * 提示文案
         */
        private String tips;


        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public int getReplyUpdateCount() {
            return replyUpdateCount;
        }



        public void setReplyUpdateCount(int replyUpdateCount) {
            this.replyUpdateCount = replyUpdateCount;
        }

        public int getUpdatePostCount() {
            return updatePostCount;
        }

        public void setUpdatePostCount(int updatePostCount) {
            this.updatePostCount = updatePostCount;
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
