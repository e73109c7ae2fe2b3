/*
 * Measures each HTTP request and reports its path, duration, size and outcome to Tracker. onStart
 * records the start time, and onRequestCreated takes the URI path and the request size in bytes.
 * onSuccess and onError then compute the elapsed time and send the event. These values live in
 * instance fields between callbacks, so one instance serves one request; YlParamsBuilder creates a
 * new one for each request.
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
 * 网络状态跟踪器
 *
 */
/* package */ class YlRequestTracker implements RequestTracker {
    /**
     * This stays 0 until onStart runs; onError uses that to skip reporting.
     */
    private transient long startTimeMillis;
    private transient String requestPath;
    private transient long requestBytes;

    @Override
    public void onWaiting(RequestParams params) {

    }

    @Override
    public void onStart(RequestParams params) {
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onRequestCreated(UriRequest request) {
        // Reset first so that an IOException below leaves 0 instead of a value from a previous
        // request.
        requestBytes = 0;

        try {
            Uri uri = Uri.parse(request.getRequestUri());
            requestPath = uri.getPath();

            HttpMethod httpMethod = request.getParams().getMethod();

            // For GET, the size is the byte length of the text after the first "?"; for example,
            // "...?a=1&b=2" gives 7.
            if (httpMethod == HttpMethod.GET) {
                String url = request.getRequestUri();
                int index = url.indexOf("?");
                if (index > 0) {
                    String param = url.substring(index + 1, url.length());
                    requestBytes = TextUtils.isEmpty(param) ? 0 : param.getBytes().length;
                } else {
                    requestBytes = 0;
                }

            } else {
                RequestBody body = request.getParams().getRequestBody();
                // For other methods, the body's declared content length is used; an IOException is
                // printed and the size stays 0.
                requestBytes = body.getContentLength();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCache(UriRequest request, Object result) {
        // do nothing
    }

    @Override
    public void onSuccess(UriRequest request, Object result) {
        long duration = System.currentTimeMillis() - startTimeMillis;
        Tracker.onApiEvent(requestPath, duration, requestBytes, true, null, null);
    }

    @Override
    public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {
        // Failures raised inside the result callback are not reported, and only HttpException
        // errors are reported, with their code converted to a string.
        if (!isCallbackError) {
            long duration = System.currentTimeMillis() - startTimeMillis;
            if (ex instanceof HttpException) {
                HttpException exception = (HttpException) ex;
                if (startTimeMillis > 0) {
                    Tracker.onApiEvent(requestPath, duration, requestBytes, false, String.valueOf(exception.getCode()), exception.getMessage());
                }
            }
        }
    }

    @Override
    public void onFinished(UriRequest request) {
        // do nothing
    }

    @Override
    public void onCancelled(UriRequest request) {
        // do nothing
    }
}
