/*
 * Fetches the tag list from "/lorlarixWeb/group/contract/tagList". Response.Tags wraps an
 * ArrayList of Tag, and each Tag has a tagName and a local isSelect flag. Tag equality and hashing
 * rest on tagName alone, so two tags with the same name but different isSelect states count as
 * equal, and lists and sets match tags by name.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GroupContractTagList {


    class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/group/contract/tagList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

    }

    class Response extends HttpResponse {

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

        public static class Tags {

            /**
             * Package-private and returned without a copy, so changes made through getResult
             * affect this Tags object.
             */
            ArrayList<Tag> result;

            public ArrayList<Tag> getResult() {
                return result;
            }

            public void setResult(ArrayList<Tag> result) {
                this.result = result;
            }
        }

        public static class Tag {
            private String tagName;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            /**
             * Starts false and plays no part in equals or hashCode.
             */
            private boolean isSelect = false;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // Uses getClass rather than instanceof, so an instance of a Tag subclass never
                // equals a plain Tag.
                if (o == null || getClass() != o.getClass()) return false;

                Tag tag = (Tag) o;

                // Null-safe name comparison: two tags that both have null names are equal, and a
                // null name never equals a non-null one.
                return tagName != null ? tagName.equals(tag.tagName) : tag.tagName == null;

            }

            @Override
            public int hashCode() {
                // Null names hash to 0, which keeps hashing consistent with equals treating two
                // null names as equal.
                return tagName != null ? tagName.hashCode() : 0;
            }
        }
    }

}
