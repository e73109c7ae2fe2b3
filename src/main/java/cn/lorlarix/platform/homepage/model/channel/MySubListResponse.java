/*
 * Response body for the followed-channel list: a pull-to-refresh tip and two lists of the same
 * SubChannels type, one for pinned channels and one for followed ones. The @HttpResponse
 * annotation names YlResponseParser as the parser that builds this object. The property names and
 * setters are what bind this object to the response.
 */
package cn.lorlarix.platform.homepage.model.channel;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 我关注的频道列表 接口响应
 * <p/>
 * tips	下拉刷新时的提示语
 * topChannels	置顶的两个频道
 * subChannels	关注的频道
 */
@HttpResponse(parser = YlResponseParser.class)
public class MySubListResponse {

    private String tips;
    /**
     * Both lists share the SubChannels type, so the same code can read either one.
     */
    private ArrayList<SubChannels> topChannels;
    private ArrayList<SubChannels> subChannels;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public ArrayList<SubChannels> getTopChannels() {
        return topChannels;
    }

    public void setTopChannels(ArrayList<SubChannels> topChannels) {
        this.topChannels = topChannels;
    }

    public ArrayList<SubChannels> getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(ArrayList<SubChannels> subChannels) {
        this.subChannels = subChannels;
    }

    /**
     * 频道: updateCount 为上次查看后的新话题数
     */
    public static class SubChannels {

        /**
         * Channel id as a string; name, cover, intro and icon are display strings with no checks
         * here.
         */
        private String id;
        private String name;
        private String cover;
        private String intro;
        private String icon;
        /**
         * An int count; 0 means no new topics since the last view.
         */
        private int updateCount;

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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        public void setUpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }
    }
}
