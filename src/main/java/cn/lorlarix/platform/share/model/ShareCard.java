/*
 * Defines the request and response pair for the share card HTTP call. Callers build a Request,
 * attach a RequestFeed with channel ids, text content, post range, post type and a ShareInfo, and
 * hand it to the HTTP layer. The layer reads the fixed API name from getApiName. Response is the
 * type that call's result is parsed into.
 */
package cn.lorlarix.platform.share.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * @title ShareCard
 * <p/>
 * 分享卡片
 */

public interface ShareCard {

    public static class Request implements HttpRequest {
        /**
         * Stays null until setFeed is called; the request has no other payload.
         */
        private RequestFeed feed;

        public RequestFeed getFeed() {
            return feed;
        }

        public void setFeed(RequestFeed feed) {
            this.feed = feed;
        }

        @Override
        public String getApiName() {
            return "/youlinWeb/shareInfo/shareCard/v1";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        /**
         * Serializable, so a filled feed can be passed wherever Java serialization is used; its
         * list and ShareInfo must then be serializable too.
         */
        public static class RequestFeed implements Serializable {
            private List<String> channelIds;
            private String content;
            /**
             * Both int fields default to 0 until set; no range is checked here.
             */
            private int postRange;
            private int postType;
            private ShareInfo shareInfo;

            public List<String> getChannelIds() {
                return channelIds;
            }

            public void setChannelIds(List<String> channelIds) {
                this.channelIds = channelIds;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getPostRange() {
                return postRange;
            }

            public void setPostRange(int postRange) {
                this.postRange = postRange;
            }

            public int getPostType() {
                return postType;
            }

            public void setPostType(int postType) {
                this.postType = postType;
            }

            public ShareInfo getShareInfo() {
                return shareInfo;
            }

            public void setShareInfo(ShareInfo shareInfo) {
                this.shareInfo = shareInfo;
            }
        }

    }


    public static class Response extends HttpResponse {

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        @Override
        public Object getData() {
            return null;
        }
    }

}
