/*
 * Describes one advertising HTTP call as a request/response pair nested in a marker interface.
 * Request carries bid and uid and is sent through AdvertiseParamsBuilder to the v1 /tf path on the
 * advertise host. Response is produced by AdvertiseResponseParser, whose payload string reaches
 * onResponseDataParse and is turned into a tree of AdvertiseItem objects by AdvertiseJsonHelper.
 */
package cn.lorlarix.platform.model.http.advertise;

import cn.lorlarix.sdk.JsonHelper;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.AdvertiseParamsBuilder;
import cn.lorlarix.sdk.app.http.AdvertiseResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpAdRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpAdResponse;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

public interface Advertise {

    @HttpResponse(parser = AdvertiseResponseParser.class)
    class Response extends HttpAdResponse {
        private ArrayList<AdvertiseItem> data;

        public ArrayList<AdvertiseItem> getData() {
            return data;
        }

        public void setData(ArrayList<AdvertiseItem> data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            JsonHelper helper = Sdk.json();
            try {
                JSONArray array = helper.decodeArray(data);
                this.data = AdvertiseJsonHelper.parseItems(array);
            } catch (JsonException e) {
                YLLog.e("onResponseDataParse", e.getMessage(), e);
            }
            return true;
        }
    }

    @HttpRequest(version = "v1",
            host = "advertise",
            path = "/tf",
            builder = AdvertiseParamsBuilder.class)
    class Request extends RequestParams implements HttpAdRequest {
        private String bid;
        private String uid;

        @Override
        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String getApiName() {
            // Must match the path in the HttpRequest annotation above; the version string below
            // likewise mirrors the annotation's version.
            return "/tf";
        }

        @Override
        public String getApiVersion() {
            return "v1";
        }

        @Override
        public boolean isMultipart() {
            return false;
        }
    }
}
