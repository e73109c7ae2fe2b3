/*
 * Models the group settings call: the request sends a group id to the settingInfo path with a null
 * version, and the response returns a Result in two parts, GroupInfo with the group's profile and
 * OnOff with the current user's permission flags, so both arrive from one call.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupSettingInfo {

    /**
     * 群设置: 群资料与当前用户的权限
     */
    class Request implements HttpRequest {
        /**
         * The only input; its path sits under group/contract rather than group/member like the
         * other member calls here.
         */
        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/settingInfo";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        /**
         * Returns false without reading data; the typed fields are reached only through the
         * setters and getters.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Result {
            /**
             * Profile data for the group named in the request.
             */
            private GroupInfo group;
            /**
             * Permission flags for the caller, kept apart from the profile data.
             */
            private OnOff rbac;

            public GroupInfo getGroup() {
                return group;
            }

            public void setGroup(GroupInfo group) {
                this.group = group;
            }

            public OnOff getRbac() {
                return rbac;
            }

            public void setRbac(OnOff rbac) {
                this.rbac = rbac;
            }
        }

        /**
         * commName, groupName and groupIntro share names with GroupSearchResponse.Item, but the
         * image field is groupLogo here and photoUrl there.
         */
        public static class GroupInfo {
            private String commName;
            private String groupName;
            private String groupIntro;
            private String groupLogo;
            /**
             * Tags as a String array, not a list.
             */
            private String[] tagList;

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupIntro() {
                return groupIntro;
            }

            public void setGroupIntro(String groupIntro) {
                this.groupIntro = groupIntro;
            }

            public String getGroupLogo() {
                return groupLogo;
            }

            public void setGroupLogo(String groupLogo) {
                this.groupLogo = groupLogo;
            }

            public String[] getTagList() {
                return tagList;
            }

            public void setTagList(String[] tagList) {
                this.tagList = tagList;
            }
        }

        /**
         * 1 表示当前用户有此权限
         */
        public static class OnOff {
            /**
             * Each flag is an int rather than a boolean, so code must compare it with 1; a flag
             * that was never set stays 0 and so does not grant the permission.
             */
            private int canInvited;
            private int canKilled;
            private int canChanged;
            private int canDismissed;

            public int getCanInvited() {
                return canInvited;
            }

            public void setCanInvited(int canInvited) {
                this.canInvited = canInvited;
            }

            public int getCanKilled() {
                return canKilled;
            }

            public void setCanKilled(int canKilled) {
                this.canKilled = canKilled;
            }

            public int getCanChanged() {
                return canChanged;
            }

            public void setCanChanged(int canChanged) {
                this.canChanged = canChanged;
            }

            public int getCanDismissed() {
                return canDismissed;
            }

            public void setCanDismissed(int canDismissed) {
                this.canDismissed = canDismissed;
            }
        }
    }

}
