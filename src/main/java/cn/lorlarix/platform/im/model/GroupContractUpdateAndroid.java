package cn.lorlarix.platform.im.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupContractUpdateAndroid {

    /**
     * 修改群资料: 只发送设置过的字段
     */
    class Request implements HttpRequest {
        private String groupId;
        private String groupName;
        private String groupIntro;
        private ArrayList<String> groupTag;
        private Image image;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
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

        public ArrayList<String> getGroupTag() {
            return groupTag;
        }

        public void setGroupTag(ArrayList<String> groupTag) {
            this.groupTag = groupTag;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/update";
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

        /**
         * Empty, so data holds no fields to read.
         */
        public static class Result {
        }
    }

}
