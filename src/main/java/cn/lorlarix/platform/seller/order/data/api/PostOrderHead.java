/*
 * Describes the order-head call: an empty Request is posted to lorlarixWeb/order/head through
 * ApiParamsBuilder. The Response is parsed by ApiResponseParser into a list of Data, each holding
 * a list of OrderTabBean.
 */
package cn.lorlarix.platform.seller.order.data.api;

import cn.lorlarix.platform.seller.order.model.OrderTabBean;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * RequestURL/interface : /lorlarixWeb/order/head
 */
public interface PostOrderHead {
    /**
     * Declares no fields of its own, so it carries only what RequestParams and the builder supply.
     */
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/order/head")
    public class Request extends RequestParams {
    }

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        ArrayList<Data> data;

        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        /**
         * Ignores the raw string and always returns false.
         */
        @Override
        public boolean onResponseDataParse(final String data) throws Throwable {
            return false;
        }
    }

    /**
     * As a member of an interface, Data is implicitly public and static, so it can be created
     * without any outer instance.
     */
    class Data {
        private ArrayList<OrderTabBean> headList;

        public ArrayList<OrderTabBean> getHeadList() {
            return headList;
        }

        public void setHeadList(ArrayList<OrderTabBean> headList) {
            this.headList = headList;
        }
    }
}
