package cn.lorlarix.platform.msg.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Personal center endpoint. The request has no fields, and the response holds one
 * PersonalCenterData.
 */
public interface PersonalCenter {


    public static class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/personalCenter";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }


    public static class Response extends HttpResponse {

        /**
         * nickName
         * gratitudePoint
         * userUrl
         * studioId
         * postCount
         * replyCount
         */
        private PersonalCenterData data;

        @Override
        public PersonalCenterData getData() {
            return data;
        }

        public void setData(PersonalCenterData data) {
            this.data = data;
        }

        /**
         * Returns false without reading the string.
         */
        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        /**
         * Profile summary. The count fields are ints that read 0 until set, so an unset count
         * cannot be told from a real zero; the string fields read null until set.
         */
        public static class PersonalCenterData {


            private String nickName;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getGratitudePoint() {
                return gratitudePoint;
            }

            public void setGratitudePoint(int gratitudePoint) {
                this.gratitudePoint = gratitudePoint;
            }

            public String getUserUrl() {
                return userUrl;
            }

            public void setUserUrl(String userUrl) {
                this.userUrl = userUrl;
            }

            public String getStudioId() {
                return studioId;
            }

            public void setStudioId(String studioId) {
                this.studioId = studioId;
            }

            public int getPostCount() {
                return postCount;
            }

            public void setPostCount(int postCount) {
                this.postCount = postCount;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public int getAttentionCount() {
                return attentionCount;
            }

            public void setAttentionCount(int attentionCount) {
                this.attentionCount = attentionCount;
            }

            private int gratitudePoint;

            private String userUrl;

            private String studioId;

            private int postCount;

            private int replyCount;

            private int attentionCount;

        }
    }


}
