/*
 * Holds the channel choices offered when posting. The @HttpResponse annotation names
 * YlResponseParser as the parser for this type. The result carries two Channel lists and one int.
 */
package cn.lorlarix.platform.post.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 发布时推荐的频道. defaultList 为默认选中的频道, channelCount 为最多可选的频道数
 */
@HttpResponse(parser = YlResponseParser.class)
public class PostChannelResult {

    /**
     * Both lists stay null until set, so check them before iterating.
     */
    private List<Channel> defaultList;
    private List<Channel> recommendList;
    /**
     * An int, so it reads 0 when never set.
     */
    private int channelCount;

    public List<Channel> getDefaultList() {
        return defaultList;
    }

    public void setDefaultList(List<Channel> defaultList) {
        this.defaultList = defaultList;
    }

    public List<Channel> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Channel> recommendList) {
        this.recommendList = recommendList;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Serializable, so a Channel can go into a Bundle or an Intent extra; the outer result is not
     * Serializable.
     */
    public static class Channel implements Serializable {

        private String id;
        private String name;
        private String cover;
        /**
         * Starts false and changes only through setSelected.
         */
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
