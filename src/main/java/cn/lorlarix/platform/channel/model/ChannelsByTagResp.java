/*
 * Holds the channel recommendations for chosen identity tags, parsed by YlResponseParser. It has a
 * flat list of recommended Items and the remaining channels grouped under named GroupItems. Both
 * hold the same Item type, so one channel view can show an entry from either list.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.List;

/**
 * 按身份标签推荐频道 接口响应
 * <p/>
 * recommendList	推荐的频道
 * otherList	其他频道, 按分类
 * attentionType	1：默认关注；2：已关注；3：未关注
 */
@HttpResponse(parser = YlResponseParser.class)
public class ChannelsByTagResp {

    private List<Item> recommendList;
    private List<GroupItem> otherList;

    public List<Item> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Item> recommendList) {
        this.recommendList = recommendList;
    }

    public List<GroupItem> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<GroupItem> otherList) {
        this.otherList = otherList;
    }

    /**
     * One channel in either list. It has no equals or hashCode, so the same channel in
     * recommendList and in a group's list arrives as two instances that compare unequal.
     */
    public static class Item {

        private String id;
        private String name;
        private String cover;
        private int feedCount;
        /**
         * A three-way int, unlike the 0/1 isFollow of ChannelListResp.Item. An unset field reads
         * 0, which is none of the documented values 1, 2 and 3.
         */
        private int attentionType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getFeedCount() {
            return feedCount;
        }

        public void setFeedCount(int feedCount) {
            this.feedCount = feedCount;
        }

        public int getAttentionType() {
            return attentionType;
        }

        public void setAttentionType(int attentionType) {
            this.attentionType = attentionType;
        }
    }

    /**
     * A named group of Items; list stays null unless set.
     */
    public static class GroupItem {

        private String name;
        private List<Item> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }
    }
}
