/*
 * Defines the post praise call. Request carries the post id, postUID and an isPraise int, and
 * names the praise endpoint with no API version. Response holds a PriaseData with gratitudePoint,
 * praiseCount and isPraise ints, reached through getter and setter pairs.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 文章点赞
 *
 */
public interface Praise {

    /**
     * Unlike PostDetailCommentShow.Request, this class has no HttpRequest annotation and does not
     * extend RequestParams. It exposes its fields only through getters and setters.
     */
    class Request implements HttpRequest {

        private String postID;

        private String postUID;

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
            return null;
        }
    }

    class Response extends HttpResponse {

        private PriaseData data;

        @Override
        public PriaseData getData() {
            return data;
        }

        public void setData(PriaseData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * All three fields are ints, so any field left unset reads as 0.
         */
        public static class PriaseData {

            private int gratitudePoint;

            private int praiseCount;

            private int isPraise;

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
}
