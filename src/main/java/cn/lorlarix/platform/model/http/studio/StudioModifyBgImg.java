/*
 * Request and response for changing a studio's background image. Request carries the studio ID and
 * the new Image for the modify path at API version v2. Response can hold a Result with the
 * resulting background image URL.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 修改工作室背景图片
 */
public interface StudioModifyBgImg {
    class Request implements HttpRequest {


        private String studioId;// ID
        /**
         * The setter stores the caller's Image instance itself.
         */
        private Image image;// 图片信息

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

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/modifyBGimg";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }
    }

    class Response extends HttpResponse {

        /**
         * Set only through setData; onResponseDataParse below returns false and leaves it
         * untouched.
         */
        private Result data;// 图片地址

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Static nested, so it can be instantiated on its own; it holds just the returned
         * backgroundImgUrl string.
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
