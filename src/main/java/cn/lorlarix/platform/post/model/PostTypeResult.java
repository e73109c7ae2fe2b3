/*
 * Response model read by YlResponseParser: a list of PublishConfig entries, each holding button
 * icon and texts, a publish title and URL, a post type, tags, a range and channel settings behind
 * plain getters and setters. Entries can also be built in code with the seven-argument
 * constructor, which leaves the channel, range, publish and callback fields at their defaults.
 */
package cn.lorlarix.platform.post.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

@HttpResponse(parser = YlResponseParser.class)
public class PostTypeResult {

    /**
     * Stays null until set; getPublishConfig returns this list itself, not a copy, so edits made
     * through it change this result.
     */
    private List<PublishConfig> publishConfig;

    public List<PublishConfig> getPublishConfig() {
        return publishConfig;
    }

    public void setPublishConfig(List<PublishConfig> publishConfig) {
        this.publishConfig = publishConfig;
    }

    /**
     * One list entry; many of its fields share names with PostAction's settings, such as postType,
     * tags, channelId, channelCount, channelRelation and callbackUrl.
     */
    public static class PublishConfig {
        /**
         * 1 << 31 shifts into the sign bit, so this equals Integer.MIN_VALUE, -2147483648, which
         * no non-negative postType can equal.
         */
        public static final int MORE_TYPE = 1 << 31;

        private String callbackUrl;

        /**
         * Leaves every field null or 0 until setters fill them.
         */
        public PublishConfig() {
        }

        /**
         * Fills seven fields; range, publishType, publishUrl, publishDefaultTitle, channelId,
         * channelName, channelCount, channelRelation, pageName and callbackUrl stay null or 0, and
         * tags is stored as passed, not copied.
         */
        public PublishConfig(String btnIconUrl, String btnTitle, String btnSubTitle, String publishTitle, ArrayList<String> tags, int resId, int postType) {
            this.btnIconUrl = btnIconUrl;
            this.btnTitle = btnTitle;
            this.btnSubTitle = btnSubTitle;
            this.publishTitle = publishTitle;
            this.tags = tags;
            this.resId = resId;
            this.postType = postType;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public void setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
        }

        private String btnIconUrl;

        private String btnTitle;

        private String btnSubTitle;

        private String publishTitle;

        public String getBtnIconUrl() {
            return btnIconUrl;
        }

        public void setBtnIconUrl(String btnIconUrl) {
            this.btnIconUrl = btnIconUrl;
        }

        public String getBtnTitle() {
            return btnTitle;
        }

        public void setBtnTitle(String btnTitle) {
            this.btnTitle = btnTitle;
        }

        public String getBtnSubTitle() {
            return btnSubTitle;
        }

        public void setBtnSubTitle(String btnSubTitle) {
            this.btnSubTitle = btnSubTitle;
        }

        public String getPublishTitle() {
            return publishTitle;
        }

        public void setPublishTitle(String publishTitle) {
            this.publishTitle = publishTitle;
        }

        private int resId;
        private int range;
        private ArrayList<String> tags;
        private int postType;
        private int publishType;
        private String publishUrl;
        private String publishDefaultTitle;
        private String channelId;
        private String channelName;
        private int channelCount;
        private int channelRelation;
        private String pageName;

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public int getPostType() {
            return postType;
        }

        public void setPostType(int postType) {
            this.postType = postType;
        }

        public int getPublishType() {
            return publishType;
        }

        public void setPublishType(int publishType) {
            this.publishType = publishType;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        public void setPublishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        public String getPublishDefaultTitle() {
            return publishDefaultTitle;
        }

        public void setPublishDefaultTitle(String publishDefaultTitle) {
            this.publishDefaultTitle = publishDefaultTitle;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public void setChannelCount(int channelCount) {
            this.channelCount = channelCount;
        }

        public int getChannelRelation() {
            return channelRelation;
        }

        public void setChannelRelation(int channelRelation) {
            this.channelRelation = channelRelation;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }
    }

}
