/*
 * Describes the call that fetches a list of hot communities. Request adds no parameters of its own
 * and names its path twice: once in the HttpRequest annotation, with ApiParamsBuilder as the
 * builder, and once in getApiName. Response carries Data, whose comms list holds one HotComm per
 * community with name, image, area, distance and rank.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface GetHotCommunity {
    /**
     * The annotation path and the getApiName string name the same endpoint, the latter with a
     * leading slash, so a path change means editing both.
     */
    @HttpRequest(path = "youlinWeb/commInfo/hotCommunity/top10", builder = ApiParamsBuilder.class)
    class Request extends RequestParams implements cn.lorlarix.sdk.app.task.http.model.HttpRequest{
        @Override public String getApiName() {
            return "/youlinWeb/commInfo/hotCommunity/top10";
        }

        /**
         * Returns an empty version string, unlike the numbered version in CommInfoHome.
         */
        @Override public String getApiVersion() {
            return "";
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse{
        private Data data;

        @Override public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Returns false and ignores the string, leaving every field untouched.
         */
        @Override public boolean onResponseDataParse(String data) {
            return false;
        }

        public static class Data{
            /**
             * Null until set; the list keeps whatever order it was given, since nothing here sorts
             * by rank.
             */
            private ArrayList<HotComm> comms;

            public ArrayList<HotComm> getComms() {
                return comms;
            }

            public void setComms(ArrayList<HotComm> comms) {
                this.comms = comms;
            }
        }

        public static class HotComm{
            private String commId;
            private String communityName;
            private String imgUrl;
            private String villageName;
            /**
             * CommHolderHotItem shows this only when it is greater than 0, so a value of 0 also
             * means no distance is shown.
             */
            private double distance;
            /**
             * Held as text, but CommHolderHotItem passes it to Integer.parseInt, so it must be a
             * decimal integer string such as "2".
             */
            private String activeCityRank;
            private String areaName;

            public String getCommId() {
                return commId;
            }

            public void setCommId(String commId) {
                this.commId = commId;
            }

            public String getCommunityName() {
                return communityName;
            }

            public void setCommunityName(String communityName) {
                this.communityName = communityName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getVillageName() {
                return villageName;
            }

            public void setVillageName(String villageName) {
                this.villageName = villageName;
            }

            public String getActiveCityRank() {
                return activeCityRank;
            }

            public void setActiveCityRank(String activeCityRank) {
                this.activeCityRank = activeCityRank;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }
        }
    }
}
