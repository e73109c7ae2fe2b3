/*
 * Response type that the class annotation ties to ApiResponseParser. Its payload is a Data holding
 * a single tips string, and onResponseDataParse returns false without reading its input.
 */
package cn.lorlarix.platform.model.http.activity;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class ActivityCommentDeleteResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;


    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String dataString) {
        return false;
    }

    public static class Data{
        /**
         * tips is package-private, so outside this package it is reached only through its
         * accessors.
         */
        String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

}
