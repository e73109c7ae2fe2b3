package cn.lorlarix.sdk.http;

import android.text.TextUtils;

import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.app.DefaultParamsBuilder;
import cn.lorlarix.sdk.http.app.HttpRetryHandler;
import cn.lorlarix.sdk.http.app.ParamsBuilder;
import cn.lorlarix.sdk.http.app.RequestTracker;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.net.ssl.SSLSocketFactory;

/**
 * 网络请求参数. 子类用 @HttpRequest 指定地址与参数构建器, 子类的字段作为请求参数发送.
 */
public class RequestParams extends BaseParams {

    private String uri;
    private ParamsBuilder builder;
    private String[] signs;
    private String[] cacheKeys;
    private String cacheKey;
    private long cacheMaxAge;
    private HttpRetryHandler httpRetryHandler;
    private RequestTracker requestTracker;
    private SSLSocketFactory sslSocketFactory;
    private boolean inited;

    public RequestParams() {
        this(null, null, null, null);
    }

    public RequestParams(String uri) {
        this(uri, null, null, null);
    }

    /**
     * @param builder   null: the one the @HttpRequest annotation names, else DefaultParamsBuilder
     * @param signs     the names of the signed parameters (for the builder)
     * @param cacheKeys the names of the parameters the cache key is made of (for the builder)
     */
    public RequestParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        this.uri = uri;
        this.builder = builder;
        this.signs = signs;
        this.cacheKeys = cacheKeys;
    }

    /**
     * Prepares the request once, before it is sent: the URL from @HttpRequest, the subclass's
     * fields as parameters, then the builder's common parameters, signature and cache key.
     */
    public void init() throws Throwable {
        if (inited) {
            return;
        }
        inited = true;
        HttpRequest httpRequest = getClass().getAnnotation(HttpRequest.class);
        if (httpRequest != null) {
            if (builder == null) {
                builder = httpRequest.builder().newInstance();
            }
            if (signs == null) {
                signs = httpRequest.signs();
            }
            if (cacheKeys == null) {
                cacheKeys = httpRequest.cacheKeys();
            }
        }
        if (builder == null) {
            builder = new DefaultParamsBuilder();
        }
        if (httpRequest != null && TextUtils.isEmpty(uri)) {
            uri = builder.buildUri(this, httpRequest);
        }
        addEntityParams();
        builder.buildParams(this);
        builder.buildSign(this, signs);
        if (cacheMaxAge > 0) {
            cacheKey = builder.buildCacheKey(this, cacheKeys);
        }
        sslSocketFactory = builder.getSSLSocketFactory();
    }

    /**
     * The non-static, non-transient fields the subclasses declare, with their current values
     * (null values are left out).
     */
    private void addEntityParams() throws IllegalAccessException {
        for (Class<?> clazz = getClass(); clazz != null && clazz != RequestParams.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    addParameter(field.getName(), value);
                }
            }
        }
    }

    @JSONField(serialize = false)
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @JSONField(serialize = false)
    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Milliseconds a GET answer stays usable from the cache; 0 (default) caches nothing.
     */
    public void setCacheMaxAge(long cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    @JSONField(serialize = false)
    public long getCacheMaxAge() {
        return cacheMaxAge;
    }

    @JSONField(serialize = false)
    public HttpRetryHandler getHttpRetryHandler() {
        return httpRetryHandler;
    }

    public void setHttpRetryHandler(HttpRetryHandler httpRetryHandler) {
        this.httpRetryHandler = httpRetryHandler;
    }

    @JSONField(serialize = false)
    public RequestTracker getRequestTracker() {
        return requestTracker;
    }

    public void setRequestTracker(RequestTracker requestTracker) {
        this.requestTracker = requestTracker;
    }

    @JSONField(serialize = false)
    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    @Override
    public String toString() {
        return uri + " " + super.toString();
    }
}
