/*
 * Holds the request for the list of group tags and its reply. The request has no parameters and a
 * null version, and the reply's data wraps an ArrayList of Tag. Tag compares and hashes by tagName
 * alone. A selection flag toggled on one copy therefore does not stop that copy matching another
 * with the same name.
 */
package cn.lorlarix.platform.model.http.group;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 获取群标签
 */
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

        public static class Tag {
            private String tagName;

            /**
             * A local selection flag that starts false and plays no part in equals or hashCode.
             */
            private boolean isSelect = false;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // Uses getClass rather than instanceof, so an instance of a subclass never equals
                // a plain Tag.
                if (o == null || getClass() != o.getClass()) return false;

                Tag tag = (Tag) o;

                // Two tags are equal when both names are null or both are equal strings, and
                // isSelect is ignored. For example, a Tag named "a" with isSelect true equals a
                // Tag named "a" with isSelect false, so contains and indexOf on a list find it in
                // either state.
                return !(tagName != null ? !tagName.equals(tag.tagName) : tag.tagName != null);

            }

            /**
             * Hashes tagName only and gives 0 for a null name, matching equals so that equal tags
             * always share a hash.
             */
            @Override
            public int hashCode() {
                return tagName != null ? tagName.hashCode() : 0;
            }
        }

        public static class Tags {
            /**
             * Package-private, so code in this package can assign it directly. It is null until
             * set.
             */
            ArrayList<Tag> result;

            public ArrayList<Tag> getResult() {
                return result;
            }

            public void setResult(ArrayList<Tag> result) {
                this.result = result;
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
