/*
 * Acts as both the response parser and the request tracker for advertise API calls. onStart stores
 * the start time, and onRequestCreated reads the "bid" parameter and the request payload size.
 * onSuccess and onError then report the elapsed time and size through Tracker. parse first lets
 * the result class read the raw text itself, and falls back to fastjson when it can't. The fields
 * are overwritten by each request, so the reported values match only when an instance tracks one
 * request at a time.
 */
package cn.lorlarix.sdk.app.http;

import android.text.TextUtils;

import cn.lorlarix.sdk.app.task.http.model.HttpAdResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.app.RequestTracker;
import cn.lorlarix.sdk.http.app.ResponseParser;
import cn.lorlarix.sdk.http.body.RequestBody;
import cn.lorlarix.sdk.http.request.UriRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;

public class AdvertiseResponseParser implements RequestTracker, ResponseParser {

    private String bid;
    /**
     * Stays 0 until onStart runs, and onError uses that to skip reporting.
     */
    private long mStartTime;
    private long dataLen;

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        int code = request.getResponseCode();
        // Codes of 300 and above become an HttpException that carries the code, and lower codes
        // pass.
        if(code >= 300)
            throw new HttpException(code, "网络不给力！稍后再来一次吧");
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Only HttpAdResponse subtypes can be parsed, and any other class is rejected with
        // IllegalArgumentException.
        if (HttpAdResponse.class.isAssignableFrom(resultClass)) {
            HttpAdResponse response = null;

            boolean handler = false;
            try {
                // This needs a no-argument constructor. If instantiation or onResponseDataParse
                // fails, or the custom parse returns false, handler stays false and the fastjson
                // path below runs instead.
                HttpAdResponse sResponse = (HttpAdResponse) resultClass.newInstance();
                handler = sResponse.onResponseDataParse(result);
                if(handler) {
                    response = (HttpAdResponse) sResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(!handler) {
                // Only a body that starts exactly with "[" is wrapped. For example, "[1,2]"
                // becomes {"data":[1,2]}, so the result class can map it to its data field.
                if(result.startsWith("[")) { // 接口直接返回数组
                    // 统一处理为 对象 {"data":[]}
                    JSONObject obj = new JSONObject();
                    com.alibaba.fastjson.JSONArray dataArray = JSONArray.parseArray(result);
                    obj.put("data", dataArray);
                    result = obj.toJSONString();
                }
                HttpAdResponse sResponse = (HttpAdResponse) JSON.parseObject(result, resultClass);
                response = sResponse;
            }

            return response;
        } else {
            throw new IllegalArgumentException("必须继承 HttpResponse 才可以解析");
        }
    }

    @Override
    public void onWaiting(RequestParams params) {
    }

    @Override
    public void onStart(RequestParams params) {
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestCreated(UriRequest request) {
        RequestParams requestParams = request.getParams();
        bid = requestParams.getStringParameter("bid");

        // 1. 获取请求数据长度
        dataLen = 0;

        try {
            HttpMethod httpMethod = requestParams.getMethod();
            if (httpMethod == HttpMethod.GET) {
                String url = request.getRequestUri();
                int index = url.indexOf("?");
                // Counts the query string after "?" in default-charset bytes, so "a=1&b=2" gives
                // 7.
                if (index > 0) {
                    String param = url.substring(index + 1, url.length());
                    dataLen = !TextUtils.isEmpty(param) ? param.getBytes().length : 0;
                } else {
                    dataLen = 0;
                }
            } else {
                RequestBody body = requestParams.getRequestBody();
                // For methods other than GET the body's content length is used. If reading it
                // throws IOException, dataLen stays 0.
                dataLen = body.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCache(UriRequest request, Object result) {
    }

    @Override
    public void onSuccess(UriRequest request, Object result) {
        long now = System.currentTimeMillis();
        long costTime = now - mStartTime;

        Tracker.onAdvertiseApiEvent(bid, costTime, dataLen, true, null, null);
    }

    @Override
    public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {
        // Errors thrown by the caller's own callbacks are not API failures, so they aren't
        // reported.
        if (isCallbackError) {
            return;
        }

        long now = System.currentTimeMillis();
        long costTime = now - mStartTime;

        // Only HttpException failures are reported, with the status code sent as a string. Other
        // failures, such as connection errors, send no event.
        if (ex instanceof HttpException) {
            HttpException exception = (HttpException) ex;
            if (mStartTime > 0) {
                Tracker.onAdvertiseApiEvent(bid, costTime, dataLen, false, String.valueOf(exception.getCode()), exception.getMessage());
            }
        }
    }

    @Override
    public void onFinished(UriRequest request) {
    }

    @Override
    public void onCancelled(UriRequest request) {
    }
}
