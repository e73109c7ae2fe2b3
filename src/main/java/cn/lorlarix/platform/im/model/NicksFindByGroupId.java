/*
 * Request and response shapes for one HTTP call that looks up group nicknames. A Request carries
 * an array of group ids and a timestamp, and returns a fixed API path with no version. A Response
 * holds a Result, which holds a list of NickGroup entries. Each NickGroup pairs a group id and its
 * own query timestamp with a list of NickNameModel entries, and each of those maps a user id to a
 * nickname. All the nested types are plain holders whose fields are written only through their
 * setters.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.List;

public interface NicksFindByGroupId {

    /**
     * Outgoing request body, filled through its setters before it is sent.
     */
    class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        /**
         * Stays null until setGroupIds is called; the getter and setter pass the same array
         * reference, so a caller that changes the array afterwards changes the request.
         */
        private String[] groupIds;
        /**
         * Defaults to 0 when setLastTimeStamp is never called.
         */
        private long lastTimeStamp;

        @Override
        public String getApiName() {
            // The same fixed path is returned for every instance, whatever the field values are.
            return "/lorlarixWeb/group/nick/findByGroupId";
        }

        @Override
        public String getApiVersion() {
            // No version value is supplied for this call.
            return null;
        }

        /**
         * @return the groupIds
         */
        public String[] getGroupIds() {
            return groupIds;
        }

        /**
         * @param groupIds the groupIds to set
         */
        public void setGroupIds(String[] groupIds) {
            this.groupIds = groupIds;
        }

        /**
         * @return the lastTimeStamp
         */
        public long getLastTimeStamp() {
            return lastTimeStamp;
        }

        /**
         * @param lastTimeStamp the lastTimeStamp to set
         */
        public void setLastTimeStamp(long lastTimeStamp) {
            this.lastTimeStamp = lastTimeStamp;
        }

    }

    class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
        /**
         * Null until setData is called; getData overrides the base accessor and returns this field
         * as it stands.
         */
        private Result data;

        /**
         * @return the data
         */
        @Override
        public Result getData() {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String serverData) {
            // Returns false for any input and never reads serverData, so this method never sets
            // data.
            return false;
        }

        /**
         * Top-level payload; group is null until setGroup is called.
         */
        public static class Result {
            private List<NickGroup> group;

            public List<NickGroup> getGroup() {
                return group;
            }

            public void setGroup(List<NickGroup> group) {
                this.group = group;
            }
        }

        public static class NickGroup {
            private String groupId;
            /**
             * Each group carries its own timestamp, kept apart from the request's lastTimeStamp.
             */
            private long lastQueryStamp;
            private List<NickNameModel> nickList;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public long getLastQueryStamp() {
                return lastQueryStamp;
            }

            public void setLastQueryStamp(long lastQueryStamp) {
                this.lastQueryStamp = lastQueryStamp;
            }

            public List<NickNameModel> getNickList() {
                return nickList;
            }

            public void setNickList(List<NickNameModel> nickList) {
                this.nickList = nickList;
            }
        }

        /**
         * One user's nickname within the group that holds this entry in its nickList.
         */
        public static class NickNameModel {
            private String userId;
            private String groupNickName;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getGroupNickName() {
                return groupNickName;
            }

            public void setGroupNickName(String groupNickName) {
                this.groupNickName = groupNickName;
            }
        }

    }

}
