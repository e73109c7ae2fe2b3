/*
 * Builds a request's URL from the @HttpRequest host, path and version, and builds its cache key as
 * the URL plus a query. It adds no common parameters and no signature, and chooses the SSL socket
 * factory from the certificate setting. Params builders that need common parameters or signing
 * implement ParamsBuilder and can reuse getDefaultSSLSocketFactory for the factory.
 */
package cn.lorlarix.sdk.http.app;

import android.text.TextUtils;

import cn.lorlarix.sdk.config.IpSettings;
import cn.lorlarix.sdk.http.BaseParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 默认参数构建器: 地址为 host/path/version, 不加公共参数, 不签名
 */
public class DefaultParamsBuilder implements ParamsBuilder {

    /**
     * Built on first need and then reused; the synchronized static getter guards its lazy
     * creation.
     */
    private static SSLSocketFactory trustAllSSLSocketFactory;

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        StringBuilder sb = new StringBuilder(httpRequest.host());
        String path = httpRequest.path();
        if (sb.length() > 0 && !httpRequest.host().endsWith("/") && !path.startsWith("/")) {
            sb.append("/");
        }
        sb.append(path);
        if (!TextUtils.isEmpty(httpRequest.version())) {
            // The version is appended after a slash unless the path already ends with one; an
            // empty version adds nothing.
            if (!path.endsWith("/")) {
                sb.append("/");
            }
            sb.append(httpRequest.version());
        }
        return sb.toString();
    }

    /**
     * uri?query: the named parameters, or all string parameters without cacheKeys.
     */
    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        StringBuilder sb = new StringBuilder(params.getUri()).append("?");
        // Without named keys, every string parameter is encoded into the key. With named keys,
        // each key is written as "key=value&" in the given order and missing keys are skipped. For
        // example, keys {"id","page"} with only id=5 set give "uri?id=5&".
        if (cacheKeys == null || cacheKeys.length == 0) {
            sb.append(BaseParams.encode(params.getStringParams()));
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
        return getDefaultSSLSocketFactory();
    }

    /**
     * Intentionally empty: the default builder adds no common parameters and no signature, so a
     * request carries only its own fields.
     */
    @Override
    public void buildParams(RequestParams params) {
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {
    }

    /**
     * The system factory while only trusted certificates are accepted (the settings page's
     * certificate switch, always on in release builds); else one that accepts any certificate.
     */
    public static synchronized SSLSocketFactory getDefaultSSLSocketFactory() {
        // The setting is read on every call, so switching it takes effect for the next request
        // that is initialised.
        if (IpSettings.INSTANCE.inOnlyTrustCertificated()) {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        if (trustAllSSLSocketFactory == null) {
            try {
                TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }};
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trustAll, new SecureRandom());
                trustAllSSLSocketFactory = context.getSocketFactory();
            } catch (Exception e) {
                // On failure the system factory is returned and nothing is cached, so the next
                // call tries to build it again.
                return HttpsURLConnection.getDefaultSSLSocketFactory();
            }
        }
        return trustAllSSLSocketFactory;
    }
}
