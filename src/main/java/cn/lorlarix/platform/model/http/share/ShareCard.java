/*
 * Request and response for sharing an object to a card. Request wraps one RequestFeed holding the
 * post text, its range and type codes and the ShareInfo being shared, addressed to a path that
 * already ends in a version segment. Response keeps nothing from the reply.
 */
package cn.lorlarix.platform.model.http.share;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * <b>功能描述：</b>分享到名片<br>
 */
public interface ShareCard {

    class Request implements HttpRequest {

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

        /**
         * The version is part of the path returned by getApiName, and this method returns null
         * instead of a separate value.
         */
        @Override
        public String getApiVersion() {
            return null;
        }

        /**
         * Static nested, so it can be created without an enclosing Request; postRange and postType
         * are plain ints and stay 0 unless set.
         */
        public static class RequestFeed {
            private String content;//内容
            private int postRange;//post的范围
            private int postType;//post的类型
            private ShareInfo shareInfo;//被分享对象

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

    class Response extends HttpResponse {

        @Override
        public Object getData() {
            return null;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
