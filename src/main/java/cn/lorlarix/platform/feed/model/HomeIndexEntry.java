/*
 * Declares the feedEntries call: a request with no fields of its own, and a response whose data is
 * a list of IndexEntryCollection.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

public interface HomeIndexEntry {

    @HttpRequest(
            path = "/lorlarixWeb/listing/feedEntries",
            builder = ApiParamsBuilder.class
    )
    public class Request extends RequestParams{}

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        private ArrayList<IndexEntryCollection> data;

        @Override
        public boolean onResponseDataParse(String data) throws Throwable {
            // Returns false without reading the string; the list arrives only through setData.
            return false;
        }

        @Override
        public ArrayList<IndexEntryCollection> getData() {
            return data;
        }

        public void setData(ArrayList<IndexEntryCollection> data) {
            this.data = data;
        }


    }
}
