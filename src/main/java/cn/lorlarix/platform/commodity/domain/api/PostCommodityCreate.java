/*
 * Declares the save-or-update call for a commodity. Request sends one Commodity to the annotated
 * path, with parameters built by ApiParamsBuilder. ApiResponseParser maps the reply into Response,
 * whose data is a list of Data entries, each holding a toast message and a URL.
 */
package cn.lorlarix.platform.commodity.domain.api;

import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface PostCommodityCreate {

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        private ArrayList<Data> data;

        @Override
        public boolean onResponseDataParse(String content) throws Throwable {
            return false;
        }

        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }


    }

    /**
     * Plain holder for the two strings that each reply entry carries.
     */
    class Data{
        private String toastMessage ;
        private String successUrl ;

        public String getToastMessage() {
            return toastMessage;
        }

        public void setToastMessage(String toastMessage) {
            this.toastMessage = toastMessage;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public void setSuccessUrl(String successUrl) {
            this.successUrl = successUrl;
        }
    }

    @HttpRequest(path = "lorlarixWeb/commodity/saveOrUpdate", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {
        private Commodity commodityMap;

        public Request(){}

        /**
         * Convenience constructor; the no-argument one leaves commodityMap null until
         * setCommodityMap is called.
         */
        public Request(Commodity commodityMap){
            this.commodityMap = commodityMap;
        }
        public Commodity getCommodityMap() {
            return commodityMap;
        }

        public void setCommodityMap(Commodity commodityMap) {
            this.commodityMap = commodityMap;
        }
    }


}
