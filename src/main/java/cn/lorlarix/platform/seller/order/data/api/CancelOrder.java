/*
 * Declares the cancel call as nested types. Request carries orderID and cancelReason and is tied
 * to the cancel path and ApiParamsBuilder by its annotation. Response is read through
 * ApiResponseParser and keeps a list of Data, each holding one boolean result.
 */
package cn.lorlarix.platform.seller.order.data.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * Closes the unpaid order named by orderID, with the reason the seller picked.
 */
public interface CancelOrder {
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/order/cancel")
    public class Request extends RequestParams {
        private String orderID;
        private String cancelReason;

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        /**
         * Declaring this constructor removes the implicit no-argument one, so every Request is
         * built with both values up front; neither is checked, and null is stored as given.
         */
        public Request(String orderID, String cancelReason) {
            this.orderID = orderID;
            this.cancelReason = cancelReason;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        private ArrayList<Data> data;

        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        /**
         * Returns false without reading the data argument, so this override fills no field.
         */
        @Override
        public boolean onResponseDataParse(final String data) throws Throwable {
            return false;
        }
    }

    class Data {
        /**
         * A primitive boolean, so it reads false when never set, which cannot be told apart from a
         * false result.
         */
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
