/*
 * Describes the request that sends an already uploaded Image as a community cover, and the
 * response that returns an image address in Data. Both use the same HttpRequest and HttpResponse
 * types as NearbyPropertyList, with no version and no own parsing.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 上传（已传到图片服务器的）小区封面
 */
public interface UploadCommunityIMG {

    class Request implements HttpRequest {
        private Image image;

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        @Override
        public String getApiName() {
            // The path carries a leading slash, like the nearby call.
            return "/lorlarixWeb/commInfo/uploadCommunityIMG";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Does no parsing of its own and always returns false; data comes only through
            // setData.
            return false;
        }

        public static class Data {
            /**
             * Null until setData supplies a Data holding it.
             */
            private String imgURL;

            public String getImgURL() {
                return imgURL;
            }

            public void setImgURL(String imgURL) {
                this.imgURL = imgURL;
            }
        }
    }
}
