/*
 * Describes the fans-list HTTP call for one user. Request carries the user's show id and paging
 * values and names the API path, and Response holds a Result with the fans list and a count. All
 * fields are plain getters and setters with no checks.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface FollowUserFansList
{
    /**
     * The caller fills this through setters before sending; pageNum and pageCount stay 0 if never
     * set.
     */
    class Request implements HttpRequest
    {

        private String userShowID;// 用户ShowID
        private int    pageCount; // 每页需要显示条数
        private int    pageNum;   // 显示第几页

        public int getPageCount()
        {
            return pageCount;
        }

        public void setPageCount(int pageCount)
        {
            this.pageCount = pageCount;
        }

        public int getPageNum()
        {
            return pageNum;
        }

        public void setPageNum(int pageNum)
        {
            this.pageNum = pageNum;
        }

        public String getUserShowID()
        {
            return userShowID;
        }

        public void setUserShowID(String userShowID)
        {
            this.userShowID = userShowID;
        }

        @Override public String getApiName()
        {
            return "/lorlarixWeb/followUser/fansList";
        }

        /**
         * Returns null, so this request names no API version.
         */
        @Override public String getApiVersion()
        {
            return null;
        }
    }

    class Response extends HttpResponse
    {

        private Result data;

        @Override public Result getData()
        {
            return data;
        }

        public void setData(Result data)
        {
            this.data = data;
        }

        /**
         * Always returns false and ignores the raw string; data is set only through setData.
         */
        @Override public boolean onResponseDataParse(String data)
        {
            return false;
        }

        public static class Result
        {

            private ArrayList<UserModel> fansList;
            /**
             * Stored apart from fansList, so it need not equal the list's size.
             */
            private int                  count;

            public ArrayList<UserModel> getFansList()
            {
                return fansList;
            }

            public void setFansList(ArrayList<UserModel> fansList)
            {
                this.fansList = fansList;
            }

            public int getCount()
            {
                return count;
            }

            public void setCount(int count)
            {
                this.count = count;
            }
        }
    }
}
