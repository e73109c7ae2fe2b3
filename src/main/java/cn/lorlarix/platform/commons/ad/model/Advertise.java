/*
 * Request and response types for one ad-delivery call, bound by annotations to the "advertise"
 * host, the "/tf" path, version "v2", AdParamsBuilder and AdResponseParser. The response decodes
 * its body as JSON, reading "nextQueryTime" into timestamp and handing the "data" array to
 * AdvertiseJsonHelper.parseItems, which builds the tree of layouts and leaf items.
 */
package cn.lorlarix.platform.commons.ad.model;

import cn.lorlarix.sdk.JsonHelper;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.AdParamsBuilder;
import cn.lorlarix.sdk.app.http.AdResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpAdResponse;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public interface Advertise {

    @HttpRequest(host = "advertise", path = "/tf", version = "v2", builder = AdParamsBuilder.class)
    class Request extends RequestParams {
        private String bid;
        private String uid;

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
    }

    @HttpResponse(parser = AdResponseParser.class)
    class Response extends HttpAdResponse {
        private ArrayList<AdvertiseItem> data;

        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public ArrayList<AdvertiseItem> getData() {
            return data;
        }

        public void setData(ArrayList<AdvertiseItem> data) {
            this.data = data;
        }

        /**
         * Always returns true, even when decoding throws; the exception is only logged, and
         * timestamp and data keep whatever they held before. A body without "data" gives a null
         * array, which parseItems turns into a null list, while a missing "nextQueryTime" reads as
         * 0.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            YLLog.d("投放", data);
            JsonHelper jsonHelper = Sdk.json();
            try {
                JSONObject jsonObject = jsonHelper.decode(data);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                this.timestamp = jsonObject.getLongValue("nextQueryTime");
                this.data = AdvertiseJsonHelper.parseItems(jsonArray);
            } catch (JsonException e) {
                YLLog.e("onResponseDataParse", e.getMessage(), e);
            }
            return true;
        }
    }
}
