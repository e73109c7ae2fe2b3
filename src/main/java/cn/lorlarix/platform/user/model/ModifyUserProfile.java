/*
 * Sends the profile-completion fields through the task-style request interface and keeps nothing
 * from the reply. Request holds four fields plus the endpoint name, and Response returns null from
 * getData in every case.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Completes a new user's profile: nickname, sex ("0" woman, "1" man), profession and the uploaded
 * avatar. The response carries no data.
 */
public interface ModifyUserProfile {

    class Request implements HttpRequest {
        private String nickName;
        /**
         * Kept as a String, so the sex code goes out as text "0" or "1". GetUserBasicInfo and
         * SetUserProfile read sex back as an int.
         */
        private String sex;
        private String profession;
        /**
         * Comes from the commons model package and is stored as given, null included.
         */
        private Image image;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/modifyUserProfile";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }
    }

    class Response extends HttpResponse {
        @Override
        public Object getData() {
            return null;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
