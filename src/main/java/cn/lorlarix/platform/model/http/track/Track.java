/*
 * Defines the event-tracking call. The Request carries a fastjson JSONArray of events and its
 * annotation routes it to host track, path /track, version v2, with TrackParamsBuilder. Its
 * getApiName and getApiVersion separately report /track and null. The Response adds nothing to
 * HttpTrackResponse and is tied to TrackResponseParser through its annotation.
 */
package cn.lorlarix.platform.model.http.track;

import cn.lorlarix.sdk.app.http.TrackParamsBuilder;
import cn.lorlarix.sdk.app.http.TrackResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpTrackRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpTrackResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSONArray;

/**
 * 行为统计接口
 */
public interface Track {

    @HttpRequest(host = "track", path = "/track", version = "v2", builder = TrackParamsBuilder.class)
    class Request extends RequestParams implements HttpTrackRequest {

        /**
         * 上报事件数据
         */
        private JSONArray data;

        /**
         * Returns the array held in the field itself, so changes a caller makes to it show up in
         * the request.
         */
        public JSONArray getData() {
            return data;
        }

        public void setData(JSONArray data) {
            this.data = data;
        }

        @Override
        public String getApiName() {
            return "/track";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

    }

    @HttpResponse(parser = TrackResponseParser.class)
    class Response extends HttpTrackResponse {
    }
}
