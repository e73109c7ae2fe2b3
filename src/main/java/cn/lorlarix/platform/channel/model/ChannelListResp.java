/*
 * Holds one category of the channel list, its name and its channels, for YlResponseParser. Unlike
 * ChannelFollowedUsersResp, it does not extend the HttpResponse base class.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.List;

/**
 * 频道列表 接口响应 (列表, 每项为一个分类)
 * <p/>
 * isFollow	关注标志，1：已关注；0：未关注
 */
@HttpResponse(parser = YlResponseParser.class)
public class ChannelListResp {

    private String name;
    /**
     * Stays null unless set, because nothing here replaces it with an empty list; callers check it
     * before iterating.
     */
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

    public static class Item {

        private String id;
        private String name;
        private String cover;
        private int feedCount;
        /**
         * Kept as an int. An unset field reads as 0, which counts as not followed, and toggling a
         * follow means writing 1 or 0 here.
         */
        private int isFollow;
        private String recommendReason;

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

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public String getRecommendReason() {
            return recommendReason;
        }

        public void setRecommendReason(String recommendReason) {
            this.recommendReason = recommendReason;
        }
    }
}
