/*
 * Times one main-API call through the RequestTracker callbacks and reports success or HTTP failure
 * to Tracker.onApiEvent. onStart has to run before the result callbacks, because elapsed time is
 * measured from startTime. onRequestCreated fills the apiPath and contentLength fields that those
 * reports read.
 */
package cn.lorlarix.sdk.app.http;

import android.net.Uri;
import android.text.TextUtils;

import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.app.RequestTracker;
import cn.lorlarix.sdk.http.body.RequestBody;
import cn.lorlarix.sdk.http.request.UriRequest;

import java.io.IOException;

/**
 * Reports the duration and request size of API calls to Tracker. The key is the path with
 * "/lorlarixWeb" removed, so /lorlarixWeb/baseInfo/syncTime becomes /baseInfo/syncTime.
 */
class ApiRequestTracker implements RequestTracker {

    private long startTime;
    private long contentLength;
    private String apiPath;

    @Override
    public void onWaiting(RequestParams params) {
    }

    @Override
    public void onStart(RequestParams params) {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestCreated(UriRequest request) {
        // Reset first so that an IOException from the body length leaves 0 rather than a value
        // from an earlier attempt.
        this.contentLength = 0;
        try {
            Uri uri = Uri.parse(request.getRequestUri());
            // String.replace removes every occurrence of /lorlarixWeb in the path, not just a
            // leading one.
            this.apiPath = uri.getPath().replace("/lorlarixWeb", "");

            HttpMethod httpMethod = request.getParams().getMethod();
            if (httpMethod == HttpMethod.GET) {
                String url = request.getRequestUri();
                int index = url.indexOf("?");
                if(index > 0){
                    String param = url.substring(index+1, url.length());
                    // The GET size is the byte count of the query string; a URL with no '?', or
                    // with nothing after it, counts as 0.
                    this.contentLength = TextUtils.isEmpty(param) ? 0 : param.getBytes().length;
                }else {
                    this.contentLength =0;
                }
            } else {
                RequestBody body = request.getParams().getRequestBody();
                this.contentLength = body.getContentLength();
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
        long time = System.currentTimeMillis() - startTime;
        Tracker.onApiEvent(apiPath, time, contentLength, true, null, null);
    }

    @Override
    public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {
        // Failures raised inside callbacks, exceptions other than HttpException, and errors while
        // startTime is still 0 are not reported.
        if (!isCallbackError) {
            long time = System.currentTimeMillis() - startTime;
            if(ex instanceof HttpException) {
                HttpException he = (HttpException) ex;
                if (startTime > 0) {
                    Tracker.onApiEvent(apiPath, time, contentLength, false, String.valueOf(he.getCode()), he.getMessage());
                }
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
