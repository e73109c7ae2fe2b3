/*
 * Carries the phone sign-in call. Request gathers the number, the SMS code and a set of device and
 * app facts as Strings, all sent to /lorlarixWeb/register/register. Response wraps one
 * RegisterData whose eight String fields identify the user, the session and the current community.
 * No field is checked or filled on its own here: each value is whatever the caller or the parser
 * put in through the setters.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Sign-in with the phone number and the SMS code. An unknown number is registered on the way, so
 * the response tells a new user by an empty nickName and commId.
 */
public interface Register {

    /**
     * Holds ten String fields, each null until its setter runs; the class itself requires none of
     * them.
     */
    class Request implements HttpRequest {
        private String telephone;
        private String verifyCode;
        private String equipmentToken;
        private String pushToken;
        private String equipmentModel;
        private String systemVersion;
        /**
         * lastestVersion and softwareVersion are separate fields; nothing here compares them or
         * copies one into the other.
         */
        private String lastestVersion;
        private String screenSize;
        private String systemName;
        private String softwareVersion;

        /**
         * Fixed path of the call. The version below is null, unlike ReadMsgListing, which returns
         * v2.
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/register/register";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getTelephone() {
            return telephone;
        }

        /**
         * Takes the number as given, with no trimming or format check.
         */
        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getVerifyCode() {
            return verifyCode;
        }

        /**
         * Keeps the code as a String, so leading zeros survive: a code of 012345 stays six
         * characters, where an int would drop the zero.
         */
        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public String getEquipmentToken() {
            return equipmentToken;
        }

        public void setEquipmentToken(String equipmentToken) {
            this.equipmentToken = equipmentToken;
        }

        public String getPushToken() {
            return pushToken;
        }

        public void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }

        public String getEquipmentModel() {
            return equipmentModel;
        }

        public void setEquipmentModel(String equipmentModel) {
            this.equipmentModel = equipmentModel;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        public String getLastestVersion() {
            return lastestVersion;
        }

        public void setLastestVersion(String lastestVersion) {
            this.lastestVersion = lastestVersion;
        }

        public String getScreenSize() {
            return screenSize;
        }

        public void setScreenSize(String screenSize) {
            this.screenSize = screenSize;
        }

        public String getSystemName() {
            return systemName;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public String getSoftwareVersion() {
            return softwareVersion;
        }

        public void setSoftwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
        }
    }

    class Response extends HttpResponse {

        /**
         * Null until setData runs, so check it before reading any field.
         */
        private RegisterData data;

        /**
         * Narrows the return type to RegisterData, so callers read uid or loginToken without a
         * cast.
         */
        @Override
        public RegisterData getData() {
            return data;
        }

        public void setData(RegisterData data) {
            this.data = data;
        }

        /**
         * The given text is not read here, and the result is always false.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Static, so it can be built without a Response instance; any of its eight Strings that is
         * never set stays null.
         */
        public static class RegisterData {
            private String uid;
            private String cookie;
            private String loginToken;
            private String commId;
            private String commName;
            private String nickName;
            private String studioId;
            private String photoUrl;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getCookie() {
                return cookie;
            }

            public void setCookie(String cookie) {
                this.cookie = cookie;
            }

            public String getLoginToken() {
                return loginToken;
            }

            public void setLoginToken(String loginToken) {
                this.loginToken = loginToken;
            }

            public String getCommId() {
                return commId;
            }

            public void setCommId(String commId) {
                this.commId = commId;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getStudioId() {
                return studioId;
            }

            public void setStudioId(String studioId) {
                this.studioId = studioId;
            }

            /**
             * A plain String; an empty or null value is passed on as it is.
             */
            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }
        }
    }
}
