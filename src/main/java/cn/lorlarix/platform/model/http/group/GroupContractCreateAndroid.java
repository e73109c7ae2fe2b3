/*
 * Holds the request for creating a group chat and its reply. The request carries an Image plus
 * tag, intro and name strings, and it names a fixed path at version v1. The reply's data holds
 * only a groupId.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 邻里Android创建一个群聊
 */
public interface GroupContractCreateAndroid {

    class Request implements HttpRequest {

        /**
         * Image comes from the shared http model package, and its contents are not inspected in
         * this class.
         */
        private Image image;

        private String groupTag;

        private String groupIntro;

        private String groupName;

        public String getGroupTag() {
            return groupTag;
        }

        public void setGroupTag(String groupTag) {
            this.groupTag = groupTag;
        }

        public String getGroupIntro() {
            return groupIntro;
        }

        public void setGroupIntro(String groupIntro) {
            this.groupIntro = groupIntro;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/create";
        }

        @Override
        public String getApiVersion() {
            // A fixed version string, so every create request reports v1 whatever its fields hold.
            return "v1";
        }
    }

    class Response extends HttpResponse {


        /**
         * Despite its name, this type holds a single groupId and no tags. getData returns it, or
         * null if setData was never called.
         */
        public static class Tags {
            private String groupId;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }
        }

        private Tags data;

        @Override
        public Tags getData() {
            return data;
        }

        public void setData(Tags data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

    }

}
