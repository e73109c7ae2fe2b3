/*
 * Asks for one user's basic profile by that user's show id, through the task-style request
 * interface. getApiName returns the endpoint and getApiVersion returns null. Response wraps a Data
 * of plain profile fields. Nothing here parses, converts or validates those fields.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 某个用户的基本资料
 */
public interface GetUserBasicInfo {

    class Request implements HttpRequest {
        /**
         * The only parameter; it stays null if never set, and nothing here checks it.
         */
        private String userShowID;

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/basicInfo";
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

        /**
         * birthday 为毫秒时间，0 表示未填
         */
        public static class Data {
            private String nickName;
            private String address;
            private String userSign;
            private String profession;
            private int sex;
            /**
             * Milliseconds held as a long. One day after the epoch is already 86400000, and later
             * dates exceed what an int can hold, so the field cannot be narrowed. Because 0 means
             * not filled in, the epoch instant itself cannot be stored.
             */
            private long birthday;
            /**
             * An array, not a list, so its length is fixed. The getter hands back the stored array
             * itself, so writes to its slots change this object.
             */
            private String[] tags;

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

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public long getBirthday() {
                return birthday;
            }

            public void setBirthday(long birthday) {
                this.birthday = birthday;
            }

            public String[] getTags() {
                return tags;
            }

            public void setTags(String[] tags) {
                this.tags = tags;
            }
        }
    }
}
