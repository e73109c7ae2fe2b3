/*
 * Declares one paged API call as nested types. Request holds the page index and is tied to the
 * loanList path and ApiParamsBuilder by its annotation. Response names ApiResponseParser as its
 * parser and keeps data as a list of Data, and each Data wraps the list of IncomeCollectionBean
 * payouts.
 */
package cn.lorlarix.platform.seller.income.api;

import cn.lorlarix.platform.seller.income.model.IncomeCollectionBean;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * One page of payouts (打款记录) of the seller.
 */
public interface PostIncomeCollection {
    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/income/loanList")
    public class Request extends RequestParams {
        /**
         * A plain int with no bounds check; it reads 0 until setIndex is called.
         */
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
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
         * Returns false without reading the data argument, so this override itself fills no field.
         */
        @Override
        public boolean onResponseDataParse(final String data) throws Throwable {
            return false;
        }
    }

    class Data {
        /**
         * null until set; a reader should handle both null and an empty list.
         */
        private ArrayList<IncomeCollectionBean> loanLogList;

        public ArrayList<IncomeCollectionBean> getLoanLogList() {
            return loanLogList;
        }

        public void setLoanLogList(ArrayList<IncomeCollectionBean> loanLogList) {
            this.loanLogList = loanLogList;
        }
    }
}
