/*
 * Holds a paged request for the groups of one community and its reply. The request names a
 * community id, the id of the last group already received and a page size, and it targets a fixed
 * v2 path. The reply's data holds a count and a list of GroupContractLbsCommid.Response.Item, the
 * same row type that endpoint nests under each community.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupInfoByCommid {

    class Request implements HttpRequest {

        private String commid;

        /**
         * Cursor for the next page. Neither this nor pageSize has a default, so they stay null and
         * 0 until set.
         */
        private String lastGroupId;

        private int pageSize;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/groupInfoByCommid";
        }

        @Override
        public String getApiVersion() {
            // A fixed v2 version, independent of the field values.
            return "v2";
        }

        public String getCommid() {
            return commid;
        }

        public void setCommid(String commid) {
            this.commid = commid;
        }

        public String getLastGroupId() {
            return lastGroupId;
        }

        public void setLastGroupId(String lastGroupId) {
            this.lastGroupId = lastGroupId;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    class Response extends HttpResponse {

        public static class Data {
            private int count;

            /**
             * A list of the shared Item type rather than a local class, so any change to Item's
             * fields changes what this reply carries.
             */
            private ArrayList<GroupContractLbsCommid.Response.Item> group;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public ArrayList<GroupContractLbsCommid.Response.Item> getGroup() {
                return group;
            }

            public void setGroup(ArrayList<GroupContractLbsCommid.Response.Item> group) {
                this.group = group;
            }
        }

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

    }
}
