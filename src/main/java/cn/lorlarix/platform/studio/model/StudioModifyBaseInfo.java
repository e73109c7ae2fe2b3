/*
 * Edits an existing studio's base info. Request wraps a ModifyStudio (id, name, summary, tag
 * array) for the modify endpoint with a null version, and Response declares an empty Result.
 * Response's onResponseDataParse returns false without reading its argument, so this method builds
 * no data, and getData stays null unless setData is called.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface StudioModifyBaseInfo {
    //修改工作室名称、简介、标签
    class Request implements HttpRequest {
        private ModifyStudio studio;

        public ModifyStudio getStudio() {
            return studio;
        }

        public void setStudio(ModifyStudio studio) {
            this.studio = studio;
        }

        @Override public String getApiName() {
            return "/lorlarixWeb/studio/modifyBaseInfo";
        }

        @Override public String getApiVersion() {
            return null;
        }
    }

    class ModifyStudio {
        /**
         * Id of the studio being changed; the other three fields carry the new values.
         */
        private String id;
        private String name;
        private String summary;
        /**
         * A String array here, while CreateStudio.Studio uses ArrayList<String>; convert with
         * toArray(new String[0]) when reusing a list.
         */
        private String[] tags;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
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
        }
    }
}
