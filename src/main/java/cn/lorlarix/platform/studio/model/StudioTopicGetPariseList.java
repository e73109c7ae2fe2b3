/*
 * Lists the users who praised one studio topic. Request carries the topic id and gives its path
 * through getApiName. Response exposes Data, a list of PariseUser entries, each with an id,
 * nickname and photo URL. PariseUser is Serializable, so one entry can be written out with Java
 * serialization; Data itself is not.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小铺动态的点赞用户
 */
public interface StudioTopicGetPariseList {

    class Request implements HttpRequest {
        /**
         * Id of the topic whose praising users are listed; null unless setTopicId is called.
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
            // The path reads praiseList, while the class and nested type keep the spelling Parise.
            return "/lorlarixWeb/studio/topic/praiseList";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    class Response extends HttpResponse {

        private Data data;

        /**
         * Returns Data directly, so praiseList is reachable without a cast.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data {
            /**
             * Null unless setPraiseList is called; no empty list is created here.
             */
            private ArrayList<PariseUser> praiseList;

            public ArrayList<PariseUser> getPraiseList() {
                return praiseList;
            }

            public void setPraiseList(ArrayList<PariseUser> praiseList) {
                this.praiseList = praiseList;
            }
        }

        /**
         * One praising user; it holds only strings, so Java serialization needs nothing beyond
         * implementing Serializable.
         */
        public static class PariseUser implements Serializable {
            private String id;
            private String nickName;
            /**
             * Photo address kept as a plain string; no loading or validation happens here.
             */
            private String photoUrl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }
        }
    }
}
