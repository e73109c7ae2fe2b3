/*
 * Models the "/lorlarixWeb/group/contract/joinGroupList" call, whose Request carries no parameters
 * of its own and names no version. The Response holds a Groups wrapper, which in turn holds a list
 * of Group entries. Each entry is one row of per-group summary: logo, name, id, unread count, the
 * last content and who sent it, a time, and a commid with its commName. Callers reach a row
 * through getData().getGroup(), and either level may be null until its setter runs.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.List;

public interface GroupContractJoinGroupList {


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
        /**
         * Null until setData runs, so check it before calling getGroup.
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
            // Always false: the string is not read and data is not changed.
            return false;
        }

        public static class Groups {
            /**
             * Package-private, so other code in this package can read or replace the list without
             * the accessors; the getter hands back the list itself, not a copy.
             */
            List<Group> group;

            public List<Group> getGroup() {
                return group;
            }

            /**
             * Stores the reference as given, null or empty included.
             */
            public void setGroup(List<Group> group) {
                this.group = group;
            }
        }

        public static class Group {
            /**
             * Primitive, so it reads 0 when never set, while the String fields read null.
             */
            private int unReadCount;
            private String groupLogo;
            private String groupName;
            private String groupId;
            private String lastContent;
            private String lastContractName;
            /**
             * The only field with a non-default start: a new Group reports isNotify() true until
             * setNotify(false) is called.
             */
            private boolean isNotify = true;
            private String lastContractUserId;
            /**
             * A long whose unit this class does not fix; it reads 0 when never set.
             */
            private long lastContractTime;
            private String commName;
            private String commid;

            public String getLastContractUserId() {
                return lastContractUserId;
            }

            public void setLastContractUserId(String lastContractUserId) {
                this.lastContractUserId = lastContractUserId;
            }

            /**
             * Named isNotify rather than getIsNotify, with setNotify as its setter, so bean-style
             * tools see the property as notify.
             */
            public boolean isNotify() {
                return isNotify;
            }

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
    }

}
