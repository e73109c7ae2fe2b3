/*
 * Describes the order-list call. The Request carries listType and lastOrderID and is posted to
 * lorlarixWeb/order/list through ApiParamsBuilder. The Response is parsed by ApiResponseParser
 * into a list of Data, each wrapping a list of OrderCardBean. Request, Response and Data are
 * nested in an interface, so each one is implicitly public and static.
 */
package cn.lorlarix.platform.seller.order.data.api;

import cn.lorlarix.platform.seller.order.model.OrderCardBean;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * RequestURL/interface : /lorlarixWeb/order/list
 */
public interface PostOrderList {
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/order/list")
    public class Request extends RequestParams {
        /**
         * Neither field is checked here; a value that is never set stays null.
         */
        private String listType;
        private String lastOrderID;

        public String getListType() {
            return listType;
        }

        public void setListType(String listType) {
            this.listType = listType;
        }

        public String getLastOrderID() {
            return lastOrderID;
        }

        public void setLastOrderID(String lastOrderID) {
            this.lastOrderID = lastOrderID;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        ArrayList<Data> data;

        /**
         * Overrides the base getData with the narrower ArrayList<Data> return type, so callers get
         * the typed list without casting.
         */
        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        /**
         * Ignores the raw string it is given and always returns false.
         */
        @Override
        public boolean onResponseDataParse(final String data) throws Throwable {
            return false;
        }
    }

    /**
     * Each element wraps one orderList, which may be null if the reply does not set it.
     */
    class Data {
        private ArrayList<OrderCardBean> orderList;
        public ArrayList<OrderCardBean> getOrderList() {
            return orderList;
        }
        public void setOrderList(ArrayList<OrderCardBean> orderList) {
            this.orderList = orderList;
        }
    }
}
