package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupContractGetGroupInfo {

    /**
     * 群主页资料
     */
    class Request implements HttpRequest {
        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/getGroupInfo";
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

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Result {
            private Group group;
            private RBAC rbac;

            public Group getGroup() {
                return group;
            }

            public void setGroup(Group group) {
                this.group = group;
            }

            public RBAC getRbac() {
                return rbac;
            }

            public void setRbac(RBAC rbac) {
                this.rbac = rbac;
            }
        }

        /**
         * 群资料; photoList 为成员头像
         */
        public static class Group {
            private String groupName;
            private String groupLogo;
            private String groupIntro;
            private ArrayList<String> tags;
            private int groupLeftNum;
            private int groupNumber;
            private String[] photoList;
            private String groupCreaterId;
            private String groupCreaterName;
            private String groupCreaterNickName;
            private String groupCreaterCommName;
            private String groupCreaterPhoto;
            private String commName;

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

            public String getGroupIntro() {
                return groupIntro;
            }

            public void setGroupIntro(String groupIntro) {
                this.groupIntro = groupIntro;
            }

            public ArrayList<String> getTags() {
                return tags;
            }

            public void setTags(ArrayList<String> tags) {
                this.tags = tags;
            }

            public int getGroupLeftNum() {
                return groupLeftNum;
            }

            public void setGroupLeftNum(int groupLeftNum) {
                this.groupLeftNum = groupLeftNum;
            }

            public int getGroupNumber() {
                return groupNumber;
            }

            public void setGroupNumber(int groupNumber) {
                this.groupNumber = groupNumber;
            }

            public String[] getPhotoList() {
                return photoList;
            }

            public void setPhotoList(String[] photoList) {
                this.photoList = photoList;
            }

            public String getGroupCreaterId() {
                return groupCreaterId;
            }

            public void setGroupCreaterId(String groupCreaterId) {
                this.groupCreaterId = groupCreaterId;
            }

            public String getGroupCreaterName() {
                return groupCreaterName;
            }

            public void setGroupCreaterName(String groupCreaterName) {
                this.groupCreaterName = groupCreaterName;
            }

            public String getGroupCreaterNickName() {
                return groupCreaterNickName;
            }

            public void setGroupCreaterNickName(String groupCreaterNickName) {
                this.groupCreaterNickName = groupCreaterNickName;
            }

            public String getGroupCreaterCommName() {
                return groupCreaterCommName;
            }

            public void setGroupCreaterCommName(String groupCreaterCommName) {
                this.groupCreaterCommName = groupCreaterCommName;
            }

            public String getGroupCreaterPhoto() {
                return groupCreaterPhoto;
            }

            public void setGroupCreaterPhoto(String groupCreaterPhoto) {
                this.groupCreaterPhoto = groupCreaterPhoto;
            }

            public String getCommName() {
                return commName;
            }

            public void setCommName(String commName) {
                this.commName = commName;
            }
        }

        /**
         * 当前用户对该群的权限: isInGroup 1 为群成员, applyStatus 1 为申请中
         */
        public static class RBAC {
            private int shareStatus;
            private int isInGroup;
            private int applyStatus;

            public int getShareStatus() {
                return shareStatus;
            }

            public void setShareStatus(int shareStatus) {
                this.shareStatus = shareStatus;
            }

            public int getIsInGroup() {
                return isInGroup;
            }

            public void setIsInGroup(int isInGroup) {
                this.isInGroup = isInGroup;
            }

            public int getApplyStatus() {
                return applyStatus;
            }

            public void setApplyStatus(int applyStatus) {
                this.applyStatus = applyStatus;
            }
        }
    }

}
