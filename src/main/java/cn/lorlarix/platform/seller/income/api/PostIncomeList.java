/*
 * Describes the call that fetches income orders. The Request fields index, loanId and isPayed are
 * posted to the orderList path through ApiParamsBuilder. Response is read through
 * ApiResponseParser and holds a list of Data entries, each carrying a list of IncomeListBean rows.
 * IncomeListBean is the type that IncomeOrderListHolder binds.
 */
package cn.lorlarix.platform.seller.income.api;

import cn.lorlarix.platform.seller.income.model.IncomeListBean;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface PostIncomeList {

    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/income/orderList")
    class Request extends RequestParams {
        private int index;
        private String loanId;
        private boolean isPayed;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getLoanId() {
            return loanId;
        }

        public void setLoanId(String loanId) {
            this.loanId = loanId;
        }

        public boolean isPayed() {
            return isPayed;
        }

        /**
         * Under JavaBean naming, isPayed() and setPayed(boolean) describe a property called payed
         * while the field is called isPayed, so anything that reads fields and anything that reads
         * accessors see different names.
         */
        public void setPayed(boolean payed) {
            isPayed = payed;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        ArrayList<Data> data;

        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) throws Throwable {
            return false;
        }
    }

    class Data {

        private ArrayList<IncomeListBean> orderList;

        public ArrayList<IncomeListBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(ArrayList<IncomeListBean> orderList) {
            this.orderList = orderList;
        }
    }
}
