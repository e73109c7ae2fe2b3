/*
 * Models for the praise endpoint: Request carries the post id, its owner's uid and the isPraise
 * flag, and names the API path with no version, while Response holds the returned PriaseData,
 * whose fields include the post's new praise count.
 */
package cn.lorlarix.platform.model.http.feed;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 点赞
 * 1: 点赞  0: 取消点赞
 */
public interface Praise {
    public static class Response extends HttpResponse {
        private PriaseData data; //点赞返回数据

        @Override
        public PriaseData getData() {
            return data;
        }

        public void setData(PriaseData data) {
            this.data = data;
        }

        /**
         * Does no parsing of its own and leaves data untouched, returning false, unlike the
         * listing responses that parse by hand and return true.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Plain bean; any field missing from the reply stays at Java's default of 0.
         */
        public static class PriaseData{

            private int gratitudePoint; // 新增加的感恩币数量
            private int praiseCount; // 该帖子或评论被点赞的数量
            private int isPraise; // 是否已点赞, 0 未点赞, 1已经点赞

            public int getGratitudePoint() {
                return gratitudePoint;
            }

            public void setGratitudePoint(int gratitudePoint) {
                this.gratitudePoint = gratitudePoint;
            }

            public int getPraiseCount() {
                return praiseCount;
            }

            public void setPraiseCount(int praiseCount) {
                this.praiseCount = praiseCount;
            }

            public int getIsPraise() {
                return isPraise;
            }

            public void setIsPraise(int isPraise) {
                this.isPraise = isPraise;
            }
        }

    }

    public static class Request implements HttpRequest {

        private String postID;
        private String postUID;     // *
        /**
         * Sent as an int flag rather than a boolean, matching the 1 and 0 meanings in the
         * interface comment.
         */
        private int isPraise;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        public String getPostUID() {
            return postUID;
        }

        public void setPostUID(String postUID) {
            this.postUID = postUID;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/postDetail/praise";
        }

        @Override
        public String getApiVersion() {
            // Returns null instead of a version string, unlike the other requests in this package,
            // which return v2 or v3.
            return null;
        }
    }


}
