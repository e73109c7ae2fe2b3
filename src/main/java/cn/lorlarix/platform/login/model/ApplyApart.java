/*
 * Describes the HTTP call that submits a community name together with a city name. Request carries
 * the two values and names the endpoint and the API version "v2". Response holds its data as an
 * EmptyResult, a type with no fields. YlApartApplyFragment fills a Request and posts it with
 * Response as the reply type.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface ApplyApart {

    class Request implements HttpRequest {
        private String cityName;
        private String communityName;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/unknownCommunity/commit";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }
    }

    /**
     * Has no fields, so a reply's data keeps no values.
     */
    class EmptyResult {

    }

    class Response extends HttpResponse {

        private EmptyResult data;

        @Override
        public EmptyResult getData() {
            return data;
        }

        public void setData(EmptyResult data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
