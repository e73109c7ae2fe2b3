package cn.lorlarix.sdk.http.app;

import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import javax.net.ssl.SSLSocketFactory;

/**
 * 请求参数构建器: 地址, 公共参数, 签名, 缓存key
 */
public interface ParamsBuilder {

    /**
     * The request URL for a params class annotated with @HttpRequest.
     */
    String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable;

    String buildCacheKey(RequestParams params, String[] cacheKeys);

    SSLSocketFactory getSSLSocketFactory() throws Throwable;

    /**
     * Adds the common parameters; runs after the params' own fields are added.
     */
    void buildParams(RequestParams params) throws Throwable;

    /**
     * Signs the parameters; runs after buildParams.
     */
    void buildSign(RequestParams params, String[] signs) throws Throwable;
}
