/*
 * Asks for the seller's new-order text. Request has no fields, only the path
 * /lorlarixWeb/order/newOrderInfo, and Response returns an OrderRedKey through getData().
 */
package cn.lorlarix.platform.manager.api;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * The seller's new-order dot: newOrderInfo is the text shown on it, empty when there is no new
 * order.
 */
public interface SellerOrderRedKey {

    class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/order/newOrderInfo";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    class Response extends HttpResponse {

        /**
         * Null until setData runs.
         */
        private OrderRedKey data;

        @Override
        public OrderRedKey getData() {
            return data;
        }

        public void setData(OrderRedKey data) {
            this.data = data;
        }

        /**
         * Ignores the given text and always returns false.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }

    /**
     * Nested in an interface, so it is implicitly public and static. It sits beside Response
     * rather than inside it and is built without either.
     */
    class OrderRedKey {
        private String newOrderInfo;

        public String getNewOrderInfo() {
            return newOrderInfo;
        }

        public void setNewOrderInfo(String newOrderInfo) {
            this.newOrderInfo = newOrderInfo;
        }
    }
}
