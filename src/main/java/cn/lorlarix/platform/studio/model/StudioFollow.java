/*
 * Sends a studio id to the follow endpoint and reads back, in Response.Data, the follow state and
 * fan count after the call. The request returns null as its API version.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.io.Serializable;

/**
 * 关注工作室
 */
public interface StudioFollow {

    class Request implements HttpRequest {
        private String studioId;// 工作室id

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        @Override
        public String getApiName() {
            return "/youlinWeb/studio/follow/v2";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        private Data data;

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public Data getData() {
            return data;
        }

        /**
         * isFollow is 1 when the login user follows the studio now; count is its number of fans.
         */
        public static class Data implements Serializable {
            /**
             * Uses the same 1 that StudioNearStudio.Response.StudioItem.IS_FOLLOW_TRUE names; it
             * is 0 until set.
             */
            private int isFollow;
            private int count;

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
