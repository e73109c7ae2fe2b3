/*
 * Request and response shapes for the group query endpoint, on API version "v2". The Request
 * carries one free-form content string. The Response exposes a Data object that holds a list of
 * Result entries. Each Result pairs a community name, distance and count with a list of item
 * objects taken from GroupContractLbsCommid. Response data is only ever filled through setData.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public interface QueryGroup {


    /**
     * The request body is the single content field, with a fixed endpoint path and version.
     */
    public static class Request implements HttpRequest {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/queryGroup";
        }

        @Override
        public String getApiVersion() {
            // Unlike the other requests here, this one returns an explicit version string rather
            // than null.
            return "v2";
        }

    }


    public static class Response extends HttpResponse {

        private static final long serialVersionUID = 1L;
        private Data data;

        /**
         * The return type is narrowed to Data, so callers get the typed object without casting.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * This always returns false and does no parsing of jsonStr, so data keeps only what
         * setData stored.
         */
        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        /**
         * Data holds the group list, which stays null until setGroup is called.
         */
        public static class Data {

            private ArrayList<Result> group;

            public ArrayList<Result> getGroup() {
                return group;
            }

            public void setGroup(ArrayList<Result> group) {
                this.group = group;
            }
        }

        /**
         * Result is one group entry: a community with its distance, a count, and the items grouped
         * under it.
         */
        public static class Result {
            private String commName;
            private double distance;
            private int comCount;
            /**
             * The element type is reused from another response model, so both responses share one
             * item shape.
             */
            private List<GroupContractLbsCommid.Response.Item> groupList;

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public int getComCount() {
                return comCount;
            }

            public void setComCount(int comCount) {
                this.comCount = comCount;
            }

            public List<GroupContractLbsCommid.Response.Item> getGroupList() {
                return groupList;
            }

            public void setGroupList(List<GroupContractLbsCommid.Response.Item> groupList) {
                this.groupList = groupList;
            }

        }
    }


}
