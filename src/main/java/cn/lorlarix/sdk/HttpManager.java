package cn.lorlarix.sdk;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;

/**
 * 网络请求. The result type comes from the callback's type argument (or TypedCallback.getLoadType,
 * or the first type argument of a PrepareCallback); callbacks run on the main thread.
 */
public interface HttpManager {

    <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback);

    <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable;

    <T> T postSync(RequestParams params, Class<T> resultType) throws Throwable;

    <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType) throws Throwable;
}
