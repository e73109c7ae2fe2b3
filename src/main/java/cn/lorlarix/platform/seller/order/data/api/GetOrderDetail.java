/*
 * Declares the order detail call as nested types. Request carries orderID and is tied to the
 * detail path and ApiParamsBuilder by its annotation. Response is read through ApiResponseParser
 * and keeps a list of Data, each wrapping one OrderDetail.
 */
package cn.lorlarix.platform.seller.order.data.api;

import cn.lorlarix.platform.seller.order.model.OrderDetail;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * The detail of the order named by orderID.
 */
public interface GetOrderDetail {
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/order/detail")
    public class Request extends RequestParams {
        private String orderID;

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        /**
         * The only constructor, so the implicit no-argument one is gone and every Request starts
         * with an orderID; null is stored unchecked.
         */
        public Request(String orderID) {
            this.orderID = orderID;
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
         * null until set; a reader must check it before reaching into its buyer or order parts.
         */
        private OrderDetail orderDetail;

        public OrderDetail getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(OrderDetail orderDetail) {
            this.orderDetail = orderDetail;
        }
    }
}
