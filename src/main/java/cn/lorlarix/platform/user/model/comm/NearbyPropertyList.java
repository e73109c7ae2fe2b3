/*
 * Describes the request and response of the nearby-communities call: the Request carries a
 * position, and the Response wraps a PropertyData holding a count and a list of PropertyListData
 * entries. The Response's annotation names ApiResponseParser as its parser.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * Communities near a position, nearest first. authMark 0 means the community is joined directly;
 * any other value asks for a residence check first. The search (SearchPropertyList) answers in the
 * same shape.
 */
public interface NearbyPropertyList {

    /**
     * lat and lng are primitive doubles, so an unset coordinate is sent as 0.0 rather than left
     * out.
     */
    class Request implements HttpRequest {
        private double lat;
        private double lng;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/commInfo/nearbyPropertyList";
        }

        @Override
        public String getApiVersion() {
            // No version is given for this call.
            return null;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * The annotation hands parsing to ApiResponseParser, which is expected to fill data through
     * setData.
     */
    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        private PropertyData data;

        /**
         * Narrows the return type to PropertyData; it stays null until setData is called.
         */
        @Override
        public PropertyData getData() {
            return data;
        }

        public void setData(PropertyData data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Does not parse the raw text itself and always returns false.
            return false;
        }

        public static class PropertyData {
            /**
             * Kept as a separate field, so nothing here ties it to the size of communityList.
             */
            private int communityCount;
            /**
             * Null until set, so callers must check before iterating.
             */
            private ArrayList<PropertyListData> communityList;

            public int getCommunityCount() {
                return communityCount;
            }

            public void setCommunityCount(int communityCount) {
                this.communityCount = communityCount;
            }

            public ArrayList<PropertyListData> getCommunityList() {
                return communityList;
            }

            public void setCommunityList(ArrayList<PropertyListData> communityList) {
                this.communityList = communityList;
            }
        }

        public static class PropertyListData {
            private String id;
            private String communityName;
            /**
             * A primitive int, so a missing value reads as 0, the direct-join case.
             */
            private int authMark;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCommunityName() {
                return communityName;
            }

            public void setCommunityName(String communityName) {
                this.communityName = communityName;
            }

            public int getAuthMark() {
                return authMark;
            }

            public void setAuthMark(int authMark) {
                this.authMark = authMark;
            }
        }
    }
}
