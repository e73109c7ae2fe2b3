/*
 * Defines the "/lorlarixWeb/group/contract/joinUserGroupList" call in two ways at once. Request
 * carries the HttpRequest annotation for ApiParamsBuilder and also implements the task-layer
 * HttpRequest interface. Response names ApiResponseParser in its annotation and also extends the
 * task-layer HttpResponse. The annotation's path and version repeat the strings that getApiName
 * and getApiVersion return, so both must change together. The reply holds a Group wrapper of
 * OtherGroup entries, each with a count, a type and a list of
 * GroupContractLbsCommid.Response.Item.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public interface GroupOtherJoinGroupList {


    @HttpRequest(builder = ApiParamsBuilder.class, path = "/lorlarixWeb/group/contract/joinUserGroupList", version = "v3")
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest {

        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/joinUserGroupList";
        }

        @Override
        public String getApiVersion() {
            return "v3";
        }

    }

    /**
     * The annotation type is imported as HttpResponse, so the base class needs its full package
     * name.
     */
    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {


        private Group data;

        @Override
        public Group getData() {
            return data;
        }

        public void setData(Group data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false and leaves data untouched.
            return false;
        }

        public static class Group {
            private ArrayList<OtherGroup> group;

            public ArrayList<OtherGroup> getGroup() {
                return group;
            }

            public void setGroup(ArrayList<OtherGroup> group) {
                this.group = group;
            }
        }


        public static class OtherGroup {
            /**
             * count and type are ints that read 0 if never set; nothing here checks count against
             * the size of groupList.
             */
            private int count;
            private List<GroupContractLbsCommid.Response.Item> groupList;
            private int type;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<GroupContractLbsCommid.Response.Item> getGroupList() {
                return groupList;
            }

            public void setGroupList(List<GroupContractLbsCommid.Response.Item> groupList) {
                this.groupList = groupList;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

    }

}
