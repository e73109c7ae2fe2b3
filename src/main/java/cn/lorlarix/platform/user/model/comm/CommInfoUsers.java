/*
 * Searches community members by keyword through the task-style request interface. It reuses the
 * reply shape of the paged member list: Response stores a CommInfoUsersResp.Data, so both routes
 * share one data class.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 按昵称搜索小区成员：与 CommInfoUsersParams 同一接口，带 keyword；pageSize -1 为不分页
 */
public interface CommInfoUsers {

    class Request implements HttpRequest {
        private String keyword;
        /**
         * Defaults to 0 when unset. -1 is the value that turns paging off, and no value is checked
         * here.
         */
        private int pageSize;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/commInfo/users";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {
        /**
         * Typed to CommInfoUsersResp.Data, so a change to that class also changes what this search
         * returns.
         */
        private CommInfoUsersResp.Data data;

        @Override
        public CommInfoUsersResp.Data getData() {
            return data;
        }

        public void setData(CommInfoUsersResp.Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
