/*
 * Describes the call that loads the income home summary. Request carries no fields of its own and
 * is posted to the income index path, with parameters built by ApiParamsBuilder. Response is read
 * through ApiResponseParser and holds a list of Data entries, each wrapping one IncomeHomeBean.
 */
package cn.lorlarix.platform.seller.income.api;

import cn.lorlarix.platform.seller.income.model.IncomeHomeBean;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface PostIncomeInfo {

    @HttpRequest(path = "lorlarixWeb/income/index",
        builder = ApiParamsBuilder.class)
    class Request extends RequestParams {

    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        /**
         * YlIncomeFragment reads only the first element of this list and takes its IncomeHome.
         */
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
        private IncomeHomeBean incomeHome;

        public IncomeHomeBean getIncomeHome() {
            return incomeHome;
        }

        public void setIncomeHome(IncomeHomeBean incomeHome) {
            this.incomeHome = incomeHome;
        }
    }
}
