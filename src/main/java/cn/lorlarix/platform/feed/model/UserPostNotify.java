/*
 * Request bean for user post notifications, carrying an update mode, a user show ID and a count.
 * Its path is declared by the @HttpRequest annotation, and it also reports an API name and version
 * through the app HttpRequest interface.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

public interface UserPostNotify {

    @HttpRequest(builder = ApiParamsBuilder.class,
            path = "/lorlarixWeb/userProfile/userPostNotify")
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {

        private int isUpdate;//是否刷新 1是刷新 2是加载更多
        private String userShowID;
        private int count;//接口请求数量

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/userProfile/showUserPost";
        }

        /**
         * Version v1 is supplied only through this method; the annotation above sets no version.
         */
        @Override
        public String getApiVersion() {
            return "v1";
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getUserShowID() {
            return userShowID;
        }

        public void setUserShowID(String userShowID) {
            this.userShowID = userShowID;
        }

    }
}
