/*
 * Callbacks that observe one request's life. The first two get only the params, before any
 * UriRequest exists; the others get the request itself.
 */
package cn.lorlarix.sdk.http.app;

import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.request.UriRequest;

/**
 * 请求过程跟踪
 */
public interface RequestTracker {

    void onWaiting(RequestParams params);

    void onStart(RequestParams params);

    void onRequestCreated(UriRequest request);

    void onCache(UriRequest request, Object result);

    void onSuccess(UriRequest request, Object result);

    void onError(UriRequest request, Throwable ex, boolean isCallbackError);

    void onCancelled(UriRequest request);

    void onFinished(UriRequest request);
}
