/*
 * Deletes one of the user's own comments on a topic. Request carries the comment id and supplies
 * its API path through getApiName, not through an @HttpRequest annotation. Response returns Data,
 * whose flg reports the result.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 删除自己的动态评论
 */
public interface StudioTopicCommentDelete {

    class Request implements HttpRequest {
        /**
         * Id of the comment to delete; null unless setCommentId is called.
         */
        private String commentId;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        @Override
        public String getApiName() {
            // Unlike the annotated paths in this package, this one starts with a slash.
            return "/lorlarixWeb/studio/comment/topic/delete";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    class Response extends HttpResponse {

        private Data data;

        /**
         * Narrows the return type to Data, so callers read flg without a cast.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * flg 1 表示成功
         */
        public static class Data {
            /**
             * An int, not a boolean, so it is 0 when never set.
             */
            private int flg;

            public int getFlg() {
                return flg;
            }

            public void setFlg(int flg) {
                this.flg = flg;
            }
        }
    }
}
