/*
 * Describes the request of the community name search; only the request is declared here. Unlike
 * the interface-based requests, it extends RequestParams and gets its path and parameter builder
 * from the annotation.
 */
package cn.lorlarix.platform.user.model.comm;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * Communities of a city whose name contains communityName, one page at a time. Answered as
 * NearbyPropertyList.Response.
 */
public interface SearchPropertyList {

    /**
     * The path has no leading slash, unlike the getApiName values of the other requests in this
     * package.
     */
    @HttpRequest(path = "lorlarixWeb/commInfo/searchPropertyList", builder = ApiParamsBuilder.class)
    class Request extends RequestParams {
        private String communityName;
        private String cityId;
        private String cityName;
        /**
         * Page size; an unset value stays 0.
         */
        private int count;
        /**
         * Page index as given by the caller; an unset value stays 0, and nothing here says whether
         * paging starts at 0 or 1.
         */
        private int page;

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }
}
