/*
 * Reads or updates the caller's own profile through one endpoint. The action string picks the
 * mode, the other Request fields are the values to save, and Response returns the resulting
 * profile in SetUserProfileData. Request names its endpoint in getApiName with no version. The
 * field types differ across types: birthday and registerTime come back as Strings while
 * GetUserBasicInfo keeps birthday as a long, and sex goes out as a String but returns as an int.
 * Tags travel as plain string lists, unlike the LableData objects from LableList.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 我的资料：action "query_action" 只查询，"save_action" 保存请求中不为空的字段；两种都返回保存后的资料
 */
public interface SetUserProfile {

    class Request implements HttpRequest {
        /**
         * Must be one of the two action strings. Any other value is stored without a check, and an
         * unset action stays null.
         */
        private String action;
        /**
         * A save writes only non-empty fields, so leaving a field null keeps its stored value. A
         * field therefore cannot be cleared by sending null.
         */
        private String nickName;
        private String sex;
        /**
         * The new avatar. It is left null to keep the current photo, and the saved photo comes
         * back as photoUrl.
         */
        private Image image;
        private String userSign;
        private String profession;
        private String email;
        /**
         * Sent as bare strings. The getter returns the stored list itself, not a copy.
         */
        private ArrayList<String> tags;
        /**
         * zone and house come back under the same names in SetUserProfileData, so a saved value
         * can be checked against the reply.
         */
        private String zone;
        private String house;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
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

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public String getUserSign() {
            return userSign;
        }

        public void setUserSign(String userSign) {
            this.userSign = userSign;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getHouse() {
            return house;
        }

        public void setHouse(String house) {
            this.house = house;
        }

        @Override
        public String getApiName() {
            // One endpoint serves both actions; only action changes what the call does.
            return "/lorlarixWeb/userProfile/setUserProfile";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {
        private SetUserProfileData data;

        @Override
        public SetUserProfileData getData() {
            return data;
        }

        public void setData(SetUserProfileData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class SetUserProfileData {
            private String photoUrl;
            private String nickName;
            /**
             * A String here, whereas GetUserBasicInfo.Data keeps birthday as long milliseconds.
             * Code that moves a value between the two has to convert it.
             */
            private String birthday;
            /**
             * Returned as an int although Request.sex is sent as a String, so "1" goes out and 1
             * comes back.
             */
            private int sex;
            private String userSign;
            private String profession;
            private String address;
            private String zone;
            private String house;
            private String email;
            /**
             * telephone and registerTime have no counterpart in Request, so this call can read
             * them but not set them.
             */
            private String telephone;
            /**
             * The same plain string form as Request.tags, so a received list can be passed
             * straight back on the next save.
             */
            private ArrayList<String> tags;
            private String registerTime;

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getUserSign() {
                return userSign;
            }

            public void setUserSign(String userSign) {
                this.userSign = userSign;
            }

            public String getProfession() {
                return profession;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getZone() {
                return zone;
            }

            public void setZone(String zone) {
                this.zone = zone;
            }

            public String getHouse() {
                return house;
            }

            public void setHouse(String house) {
                this.house = house;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public ArrayList<String> getTags() {
                return tags;
            }

            public void setTags(ArrayList<String> tags) {
                this.tags = tags;
            }

            public String getRegisterTime() {
                return registerTime;
            }

            public void setRegisterTime(String registerTime) {
                this.registerTime = registerTime;
            }
        }
    }
}
