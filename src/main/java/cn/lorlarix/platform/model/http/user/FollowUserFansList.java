/*
 * Fetches one page of a user's fans list. The Request identifies the user by userShowID and pages
 * with pageNum and pageCount. The Response's Result holds the returned UserModel list plus a
 * separate count. The paging fields are ints, so they are 0 until set. The text parser returns
 * false, leaving data to setData.
 */
package cn.lorlarix.platform.model.http.user;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface FollowUserFansList {

    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/followUser/fansList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        private String userShowID;
        /**
         * Whether numbering starts at 0 or 1 is not settled here; the default of 0 applies when
         * setPageNum is never called.
         */
        private int pageNum;
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }
    }

    public static class Response extends HttpResponse {

        private Result data;

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public void setData(Result data) {
            this.data = data;
        }

        public Result getData() {
            return data;
        }

        public static class Result {

            /**
             * Null until setFansList runs, so a missing list and an empty page look different to
             * callers.
             */
            private ArrayList<UserModel> fansList;

            /**
             * Set independently of fansList; nothing here keeps it equal to fansList.size().
             */
            private int count;

            public ArrayList<UserModel> getFansList() {
                return fansList;
            }

            public void setFansList(ArrayList<UserModel> fansList) {
                this.fansList = fansList;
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
