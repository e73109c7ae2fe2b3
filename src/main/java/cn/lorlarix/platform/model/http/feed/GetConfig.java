/*
 * Describes the readConfig call and the configuration it returns: a list of publish entries, a
 * list of feed tab entries and a ts value. Request carries no parameters and only supplies the
 * path and version v2. Response keeps a Data holder reachable through getData and setData. Its
 * onResponseDataParse reports false without reading the string, so within this class data is
 * assigned only by setData. Data, FeedTabConfig and PublishConfig are plain beans with no-argument
 * construction and getter/setter pairs, the shape that JSON bean binding expects.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GetConfig {
    /**
     * Has no fields, so every instance describes the same request.
     */
    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/baseInfo/readConfig";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }
    }

    public static class Response extends HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Ignores the string passed in and leaves data untouched.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Top-level holder: both lists are null until set, so readers must handle a missing list
         * as well as an empty one.
         */
        public static class Data {
            private ArrayList<PublishConfig> publishConfig;
            private ArrayList<FeedTabConfig> feedTabConfig;
            /**
             * Held as a long, so values beyond the int range fit; nothing in these classes reads
             * or interprets it.
             */
            private long ts;

            public ArrayList<PublishConfig> getPublishConfig() {
                return publishConfig;
            }

            public void setPublishConfig(ArrayList<PublishConfig> publishConfig) {
                this.publishConfig = publishConfig;
            }

            public ArrayList<FeedTabConfig> getFeedTabConfig() {
                return feedTabConfig;
            }

            public void setFeedTabConfig(ArrayList<FeedTabConfig> feedTabConfig) {
                this.feedTabConfig = feedTabConfig;
            }

            public long getTs() {
                return ts;
            }

            public void setTs(long ts) {
                this.ts = ts;
            }
        }

        /**
         * One feed tab entry. It holds a displayTitle and a defaultTitle, a queryString and an
         * integer range, all stored as given without checks.
         */
        public static class FeedTabConfig {
            private String displayTitle;
            private String queryString;
            private int range;

            private String defaultTitle;

            public String getDisplayTitle() {
                return displayTitle;
            }

            public void setDisplayTitle(String displayTitle) {
                this.displayTitle = displayTitle;
            }

            public String getQueryString() {
                return queryString;
            }

            public void setQueryString(String queryString) {
                this.queryString = queryString;
            }

            public int getRange() {
                return range;
            }

            public void setRange(int range) {
                this.range = range;
            }

            public String getDefaultTitle() {
                return defaultTitle;
            }

            public void setDefaultTitle(String defaultTitle) {
                this.defaultTitle = defaultTitle;
            }
        }

        /**
         * One publish entry, filled either by bean binding through the setters or by hand through
         * the seven-argument constructor.
         */
        public static class PublishConfig {
            private String btnIconUrl;
            private String btnTitle;
            private String btnSubTitle;
            private String publishTitle;
            private int publishType;
            private int resId;
            private int range;
            private String callbackUrl;
            private String publishUrl;
            /**
             * A reference is kept, not a copy, so getTags hands out the same list that the caller
             * or binder supplied.
             */
            private ArrayList<String> tags;
            private int postType;
            private String publishDefaultTitle;


            /**
             * Needed alongside the other constructor so bean binding can create an empty instance
             * before calling the setters.
             */
            public PublishConfig() {
            }


            /**
             * Fills seven of the twelve fields. range and publishType stay 0, and callbackUrl,
             * publishUrl and publishDefaultTitle stay null until their setters are called. The
             * tags list is stored as passed, so later changes the caller makes to it show through
             * getTags.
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
        }

    }

}
