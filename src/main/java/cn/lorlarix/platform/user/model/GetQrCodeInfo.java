/*
 * Fetches the content of a QR business card through the task-style request interface. Request
 * holds the card type and the id it refers to, and names its endpoint in getApiName with no
 * version. Response carries no parser annotation, unlike the RequestParams-based types in this
 * package. Its Data holds plain fields for the link and for the card's display text and images.
 * Nothing here checks that type and id agree, so a group id sent with type 1 is passed on
 * unchanged.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 二维码名片的内容：type 1 为个人（id 为用户 id），2 为群组（id 为群 id）；
 * url 为二维码里的链接，其余为名片上显示的文字与图片
 */
public interface GetQrCodeInfo {

    class Request implements HttpRequest {
        /**
         * A plain int defaulting to 0, which is neither of the two card types, so it has to be
         * set; the setter takes any number.
         */
        private int type;
        /**
         * Read together with type: the same string is a user id or a group id depending on that
         * flag.
         */
        private String id;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getApiName() {
            // Carries a leading slash, unlike the relative paths in the annotated request classes.
            return "/lorlarixWeb/qrcode/info";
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
            return false;
        }

        public static class Data {
            private String url;
            private String nickName;
            private String address;
            /**
             * An int here, while ModifyUserProfile sends sex as a String.
             */
            private int sex;
            /**
             * Defaults to false, so an unset value cannot be told apart from an explicit false.
             */
            private boolean studio;
            private String desc;
            private String userPhoto;
            private String title;
            private String subTitle;
            /**
             * The URL fields are plain Strings with no format check.
             */
            private String imageUrl;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public boolean isStudio() {
                return studio;
            }

            public void setStudio(boolean studio) {
                this.studio = studio;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getUserPhoto() {
                return userPhoto;
            }

            public void setUserPhoto(String userPhoto) {
                this.userPhoto = userPhoto;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }
        }
    }
}
