package cn.lorlarix.sdk.http.app;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.request.UriRequest;

import java.io.IOException;

/**
 * 请求失败后是否重试
 */
public class HttpRetryHandler {

    protected int maxRetryCount = 2;

    /**
     * Retries a GET whose connection failed (an IOException that is not an HttpException), up to
     * maxRetryCount times. An answer the server gave, a cancel or a POST is not retried.
     *
     * @param count the number of this failure, from 1
     */
    public boolean canRetry(UriRequest request, Throwable ex, int count) {
        if (count > maxRetryCount || request == null) {
            return false;
        }
        if (ex instanceof HttpException || ex instanceof Callback.CancelledException || !(ex instanceof IOException)) {
            return false;
        }
        return request.getParams().getMethod() == HttpMethod.GET;
    }
}
