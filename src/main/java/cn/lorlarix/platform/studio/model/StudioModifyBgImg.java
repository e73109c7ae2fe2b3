/*
 * Pairs the request that sets a studio's background image with its response. Request sends a
 * studioId and an Image to the modify endpoint under version "v2". Response wraps a Result
 * carrying a backgroundImgUrl.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioModifyBgImg {
    //修改工作室背景
    class Request implements HttpRequest {
        private String studioId;
        private Image image;

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        @Override public String getApiName() {
            return "/lorlarixWeb/studio/modifyBGimg";
        }

        @Override public String getApiVersion() {
            return "v2";
        }
    }

    class Response extends HttpResponse {

        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        /**
         * Returns false without reading the raw string, so data stays whatever setData last
         * stored, or null if it was never set.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Nested holder for the data payload, with a single url property.
         */
        public static class Result {

            private String backgroundImgUrl;

            public String getBackgroundImgUrl() {
                return backgroundImgUrl;
            }

            public void setBackgroundImgUrl(String backgroundImgUrl) {
                this.backgroundImgUrl = backgroundImgUrl;
            }
        }
    }


}
