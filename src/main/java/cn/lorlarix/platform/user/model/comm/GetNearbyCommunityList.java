/*
 * Fetches one page of nearby communities through the task-style request interface. Request sends a
 * page index and a count, and Response returns a Data with the total and that page's Community
 * entries, each an id and a name. This Response declares no onResponseDataParse override, unlike
 * the other responses in this package, so it uses whatever its base class supplies.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * The communities around the caller's own community (the "本小区及周边" post range), nearest
 * first, a page at a time; count is the total.
 */
public interface GetNearbyCommunityList {

    class Request implements HttpRequest {
        /**
         * Both ints default to 0 and are sent as set, with no check on their range.
         */
        private int page;
        /**
         * Not the same count as Data.count, which the type comment gives as the total.
         */
        private int count;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/commInfo/nearbyCommunityList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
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

        public static class Data {
            /**
             * The total across all pages. With a total of 25 and pages of 10, three requests cover
             * the list, and the last returns 5 entries.
             */
            private int count;
            /**
             * Holds only the current page's entries, nearest first. The getter returns the stored
             * list itself.
             */
            private ArrayList<Community> communityList;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public ArrayList<Community> getCommunityList() {
                return communityList;
            }

            public void setCommunityList(ArrayList<Community> communityList) {
                this.communityList = communityList;
            }
        }

        public static class Community {
            private String commId;
            private String commName;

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
        }
    }
}
