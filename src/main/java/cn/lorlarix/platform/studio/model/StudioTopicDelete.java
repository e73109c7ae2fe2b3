/*
 * Deletes a topic the user posted. Request carries the topic id and supplies the API path through
 * getApiName. Response returns Data, whose integer flg reports the outcome.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 删除自己发布的小铺动态
 */
public interface StudioTopicDelete {

    class Request implements HttpRequest {
        /**
         * Id of the topic to delete; null unless setTopicId is called.
         */
        private String topicId;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public String getApiName() {
            // Path begins with a slash, unlike the annotation-based paths in this package.
            return "/lorlarixWeb/studio/topic/delete";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    class Response extends HttpResponse {

        private Data data;

        /**
         * Returns the typed Data directly, so callers read flg without casting.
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
             * Primitive int, so a Data whose flg was never set reads 0.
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
