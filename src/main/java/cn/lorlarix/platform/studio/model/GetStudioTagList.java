/*
 * Requests the default studio tags with no parameters and reads them as a list of Lable names
 * inside Response.Data. Tag is a separate page-side type that pairs a name with a selection flag
 * and compares by name alone.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 小铺的默认标签
 */
public interface GetStudioTagList {

    class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/defaultTags";
        }

        @Override
        public String getApiVersion() {
            return "";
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

        /**
         * defaultTags is null until the parser or setDefaultTags fills it.
         */
        public static class Data {
            private ArrayList<Lable> defaultTags;

            public ArrayList<Lable> getDefaultTags() {
                return defaultTags;
            }

            public void setDefaultTags(ArrayList<Lable> defaultTags) {
                this.defaultTags = defaultTags;
            }
        }

        public static class Lable {
            private String tagName;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }

        /**
         * 页面上可选的标签; equal when the names are equal
         */
        public static class Tag {
            private String tagName;
            private boolean select;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            /**
             * Only tagName is compared, so a selected Tag and an unselected Tag both named "a" are
             * equal, and a HashSet holding one reports contains true for the other. Using
             * getClass() rather than instanceof means a subclass instance never equals a Tag.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Tag tag = (Tag) o;
                return tagName != null ? tagName.equals(tag.tagName) : tag.tagName == null;
            }

            @Override
            public int hashCode() {
                return tagName != null ? tagName.hashCode() : 0;
            }
        }
    }
}
