/*
 * Declares a call with no parameters. The empty Request only carries the cancelReasonList path and
 * ApiParamsBuilder through its annotation. The Response, read through ApiResponseParser, keeps a
 * list of Data, each holding a list of reason strings.
 */
package cn.lorlarix.platform.seller.order.data.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons a seller may give for closing an order.
 */
public interface CancelOrderReasonList {
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/order/cancelReasonList")
    public class Request extends RequestParams {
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
         * null until set; a caller showing the reasons should handle null as well as an empty
         * list.
         */
        private List<String> reasonList;

        public List<String> getReasonList() {
            return reasonList;
        }

        public void setReasonList(List<String> reasonList) {
            this.reasonList = reasonList;
        }
    }
}
