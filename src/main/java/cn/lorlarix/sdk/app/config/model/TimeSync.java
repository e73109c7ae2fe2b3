/*
 * Describes the server time sync call as a request and response pair. Request carries the endpoint
 * path and has ApiParamsBuilder add the common signed parameters. The reply goes through
 * ApiResponseParser, which checks the status codes and then fills Response.data from the JSON data
 * array, mapping each entry to Data by its server_time field.
 */
package cn.lorlarix.sdk.app.config.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface TimeSync {

    class Data {
        private long server_time;

        public long getServer_time() {
            return server_time;
        }

        public void setServer_time(long server_time) {
            this.server_time = server_time;
        }
    }

    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {


        private ArrayList<Data> data;

        @Override
        public boolean onResponseDataParse(String data) throws Throwable {
            // Returning false makes ApiResponseParser fall back to filling data through setData by
            // reflection.
            return false;
        }


        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }
    }

    @HttpRequest(
            path = "/lorlarixWeb/baseInfo/syncTime",
            builder = ApiParamsBuilder.class)
    class Request extends RequestParams {
    }
}
