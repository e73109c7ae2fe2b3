/*
 * Fetches the preset profile tags. Request sends no parameters and names only its endpoint.
 * Response exposes the tags as a list of single-field LableData objects, not as the bare strings
 * that SetUserProfile sends and receives.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * The default tags a user can pick for the profile.
 */
public interface LableList {

    class Request implements HttpRequest {
        @Override
        public String getApiName() {
            // The path keeps the spelling lableList; changing it here alone would point the call
            // at a different endpoint.
            return "/lorlarixWeb/userProfile/lableList";
        }

        @Override
        public String getApiVersion() {
            return null;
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

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Data {
            /**
             * Null until setDefaultTags is called. The getter returns the stored list itself.
             */
            private ArrayList<LableData> defaultTags;

            public ArrayList<LableData> getDefaultTags() {
                return defaultTags;
            }

            public void setDefaultTags(ArrayList<LableData> defaultTags) {
                this.defaultTags = defaultTags;
            }
        }

        public static class LableData {
            /**
             * The only field, so a tag is identified by its name alone.
             */
            private String tagName;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }
    }
}
