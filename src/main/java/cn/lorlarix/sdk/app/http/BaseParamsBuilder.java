/*
 * Shared ParamsBuilder part of the app's request builders: buildUri resolves the @HttpRequest host
 * through IpConfigs and joins host, path and version with single slashes, buildCacheKey turns
 * request parameters into a string key, and buildSign adds nothing unless a subclass overrides it.
 */
package cn.lorlarix.sdk.app.http;

import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.http.BaseParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.app.DefaultParamsBuilder;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * 参数构建器基类: 地址取 IpConfigs 中的 host (默认 "api"), 子类只加公共参数
 */
public abstract class BaseParamsBuilder implements ParamsBuilder {

    static String getUserAgent(List<BaseParams.Header> headers) {
        return YlParamsBuilder.getUserAgent(headers);
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        StringBuilder sb = new StringBuilder();
        String host = httpRequest.host();
        String uri = httpRequest.path();
        // A path that is already an http or https URL keeps the host empty, so no slash is added
        // and the path is used as is.
        if (TextUtils.isEmpty(host) && !URLUtil.isNetworkUrl(uri)) {
            host = IpConfigs.KEY_API;
        }
        // A host given as a name is looked up in IpConfigs; a host already given as a URL is kept.
        if (!TextUtils.isEmpty(host) && !URLUtil.isNetworkUrl(host)) {
            host = IpConfigs.getHostUrl(host);
        }
        sb.append(host);
        // Example: a resolved host H without a trailing slash, path user/info and version v2 give
        // H/user/info/v2.
        if (!TextUtils.isEmpty(host) && !host.endsWith("/") && !uri.startsWith("/")) {
            sb.append("/");
        }
        sb.append(uri);
        if (!TextUtils.isEmpty(httpRequest.version())) {
            if (!uri.endsWith("/")) {
                sb.append("/");
            }
            sb.append(httpRequest.version());
        }
        return sb.toString();
    }

    /**
     * uri@ and the named parameters "k=v&", or without names every string parameter except the
     * ones that change on each request (timestamp, ts, secret).
     */
    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        // Example: uri U with string parameters a=1 and ts=9 and no cacheKeys gives U@a=1&; with
        // cacheKeys {a, b} and no b parameter it gives the same key. Without names the order is
        // that of getStringParams, so the same values in another order give another key.
        StringBuilder sb = new StringBuilder(params.getUri()).append("@");
        if (cacheKeys == null || cacheKeys.length == 0) {
            for (KeyValue kv : params.getStringParams()) {
                if (!"timestamp".equals(kv.key) && !"ts".equals(kv.key) && !"secret".equals(kv.key)) {
                    sb.append(kv.key).append("=").append(kv.getValueStr()).append("&");
                }
            }
        } else {
            for (String key : cacheKeys) {
                String value = params.getStringParameter(key);
                if (value != null) {
                    sb.append(key).append("=").append(value).append("&");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return DefaultParamsBuilder.getDefaultSSLSocketFactory();
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {
    }
}
