/*
 * Describes the call that lists the comments under a topic. Request is both annotated
 * RequestParams and an implementation of the task-style HttpRequest, so it supplies its route
 * through the annotation and through getApiName. Response likewise carries a parser annotation and
 * wraps its payload in Data, which holds the comment list.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface StudioReplyList {

    @HttpRequest(path = "lorlarixWeb/studio/comment/topic/show",
            builder = ApiParamsBuilder.class
    )
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {

        private String topicId;
        private String lastCommentId;
        /**
         * A primitive int, so a request whose size was never set holds 0.
         */
        private int size;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getLastCommentId() {
            return lastCommentId;
        }

        public void setLastCommentId(String lastCommentId) {
            this.lastCommentId = lastCommentId;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/comment/topic/show";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Returns false without reading the raw string; data is reached through getData and
         * setData.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Wraps the list so the payload is an object with a commentList property rather than a
         * bare array.
         */
        public static class Data {
            private ArrayList<StudioComment> commentList;

            public ArrayList<StudioComment> getCommentList() {
                return commentList;
            }

            public void setCommentList(ArrayList<StudioComment> commentList) {
                this.commentList = commentList;
            }
        }
    }


}
