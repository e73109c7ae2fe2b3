/*
 * Describes the call on "/lorlarixWeb/group/contract/create" at version "v1": Request gathers a
 * tag, an intro, a name and an Image, and Response returns a Tags object whose only field is
 * groupId. Unlike ContracterSave and GetIMToken, neither class here declares a serialVersionUID.
 * No setter checks its input, so null or empty values are stored unchanged.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface GroupContractCreateAndroid {


    class Request implements HttpRequest {
        /**
         * Each of the four fields starts null and holds exactly what its setter was last given.
         */
        private String groupTag;

        private String groupIntro;

        private String groupName;
        private Image image;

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
            // One of the few requests in this package that names a version; "v1" is returned on
            // every call.
            return "v1";
        }
    }

    class Response extends HttpResponse {


        /**
         * The payload type is named Tags but holds only a groupId, not tag data.
         */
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
            // Returns false and reads nothing from its argument; data changes only through
            // setData.
            return false;
        }

        public static class Tags {
            /**
             * Starts null, so getGroupId() returns null
             * until setGroupId is called.
             */
            private String groupId;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }
        }
    }

}
