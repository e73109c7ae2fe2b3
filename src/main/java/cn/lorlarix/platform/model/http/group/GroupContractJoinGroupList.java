/*
 * Holds the request for the current user's joined groups and its reply. The request has no
 * parameters of its own and names a fixed path with a null version. The reply's data wraps a list
 * of Group entries. Each entry combines community ids, group ids and names, last-message fields,
 * an unread count and a notify flag.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.List;

/**
 * 我加入的群列表
 */
public interface GroupContractJoinGroupList {

    /**
     * Has no fields, so the endpoint path alone identifies the query.
     */
    class Request implements HttpRequest {


        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/joinGroupList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }


    class Response extends HttpResponse {

        public static class Group {
            private String commid;
            private String commName;

            private String groupId;
            /**
             * An int that reads 0 when it has not been set.
             */
            private int unReadCount;
            private String groupName;
            private long lastContractTime;
            private String lastContent;
            private String groupLogo;
            private String lastContractName;
            /**
             * The only field with an explicit default. It starts true, so a Group whose flag was
             * never set reports true from isNotify. Every other field starts at null, 0 or 0L.
             */
            private boolean isNotify = true;
            private String lastContractUserId;

            public String getLastContractUserId() {
                return lastContractUserId;
            }

            public void setLastContractUserId(String lastContractUserId) {
                this.lastContractUserId = lastContractUserId;
            }

            public boolean isNotify() {
                return isNotify;
            }

            /**
             * The setter drops the is prefix (setNotify), while the getter keeps the field's name,
             * isNotify.
             */
            public void setNotify(boolean isNotify) {
                this.isNotify = isNotify;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public String getCommid() {
                return commid;
            }

            public void setCommid(String commid) {
                this.commid = commid;
            }

            public long getLastContractTime() {
                return lastContractTime;
            }

            public void setLastContractTime(long lastContractTime) {
                this.lastContractTime = lastContractTime;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupLogo() {
                return groupLogo;
            }

            public void setGroupLogo(String groupLogo) {
                this.groupLogo = groupLogo;
            }

            public String getLastContent() {
                return lastContent;
            }

            public void setLastContent(String lastContent) {
                this.lastContent = lastContent;
            }

            public String getLastContractName() {
                return lastContractName;
            }

            public void setLastContractName(String lastContractName) {
                this.lastContractName = lastContractName;
            }

        }

        /**
         * Wrapper that getData returns. The list sits one level down, so reading it takes
         * getData().getGroup(), and either step can be null.
         */
        public static class Groups {

            /**
             * Package-private rather than private, so code in this package can read or assign it
             * without the accessors. It is null until set.
             */
            List<Group> group;

            public List<Group> getGroup() {
                return group;
            }

            public void setGroup(List<Group> group) {
                this.group = group;
            }
        }

        /**
         * Null until setData is called; getData narrows the return type to Groups.
         */
        private Groups data;

        @Override
        public Groups getData() {
            return data;
        }

        public void setData(Groups data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false for any input without reading the argument.
            return false;
        }

    }

}
