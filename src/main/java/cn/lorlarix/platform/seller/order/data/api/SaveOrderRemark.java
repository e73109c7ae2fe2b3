/*
 * Describes the call that saves a seller remark on an order. The Request carries orderID and
 * sellerRemark and is posted to lorlarixWeb/order/saveSellerRemark through ApiParamsBuilder. The
 * Response is parsed by ApiResponseParser into a list of Data holding a boolean result.
 */
package cn.lorlarix.platform.seller.order.data.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface SaveOrderRemark {
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/order/saveSellerRemark")
    public class Request extends RequestParams {
        /**
         * Both fields stay null until they are set, and nothing here checks them.
         */
        private String orderID;
        private String sellerRemark;

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getSellerRemark() {
            return sellerRemark;
        }

        public void setSellerRemark(String sellerRemark) {
            this.sellerRemark = sellerRemark;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        /**
         * Private here, unlike the package-private data field in the other response types, so it
         * can only be reached through getData and setData.
         */
        private ArrayList<Data> data;

        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        /**
         * Returns false whatever string it is given.
         */
        @Override
        public boolean onResponseDataParse(final String data) throws Throwable {
            return false;
        }

    }

    class Data {
        /**
         * The field is public and also has an accessor pair, so it can be read either way; it
         * defaults to false.
         */
        public boolean result;
        public boolean isResult() {
            return result;
        }
        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
