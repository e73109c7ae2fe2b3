/*
 * Builds the request URL, cache key, parameters and signature for the SDK's HTTP layer. buildUri
 * resolves a host (a named entry from IpConfigs or a literal URL) and joins it with the path and
 * optional version. buildParams replaces all parameters with a single "data" JSON string and then
 * adds back the gateway pairs, the common fields (appId, ver, token, channel, e), the User-Agent
 * header, a retry handler and a request tracker. buildSign reads params.getUri(), so the URI must
 * already be set; it signs the key-sorted string parameters and leaves the result in "sign".
 */
package cn.lorlarix.sdk.app.http;

import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.config.TimeSyncConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.http.BaseParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.YlGateWayParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.app.DefaultParamsBuilder;
import cn.lorlarix.sdk.http.app.ParamsBuilder;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * 默认参数构建器
 *
 */
public class YlParamsBuilder implements ParamsBuilder {

    /**
     * The value of the first "User-Agent" header, if non-empty, is followed by ";" and then the
     * network utility's agent; for example, header "Foo" gives "Foo;" plus that agent.
     */
    static String getUserAgent(List<BaseParams.Header> headers) {
        String userAgent = "";
        if (headers != null) {
            String origAgent = null;
            for (BaseParams.Header header : headers) {
                if ("User-Agent".equals(header.key)) {
                    origAgent = header.getValueStr();
                    break;
                }
            }
            if (!TextUtils.isEmpty(origAgent)) {
                userAgent += origAgent + ";";
            }
        }
        userAgent += NetworkUtil.getUserAgent();
        return userAgent;
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        StringBuilder sb = new StringBuilder();
        String host = httpRequest.host();
        String uri = httpRequest.path();
        // With no host and a path that is not a full http(s) URL, the host key "new_api" is used
        // for the lookup below.
        if (TextUtils.isEmpty(host)) {
            if (!URLUtil.isNetworkUrl(uri)) {
                host = "new_api";
            }
        }
        // 去sdk级别内置的host列表查找host
        if (!TextUtils.isEmpty(host) && !URLUtil.isNetworkUrl(host)) {
            host = IpConfigs.getHostUrl(host);
        }

        if (!TextUtils.isEmpty(host)) {
            sb.append(host);
            // A slash is added only when neither side has one; if both have one, both are kept.
            if (!host.endsWith("/") && !uri.startsWith("/")) {
                sb.append("/");
            }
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

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        // The key is the URI plus "@" and then either data and token joined directly (a null value
        // is added as the text "null"), or "key=value&" for each listed key with a non-null value;
        // for example, keys {"id"} with id=5 give "<uri>@id=5&".
        String cacheKey = params.getUri() + "@";
        if (cacheKeys == null || cacheKeys.length <= 0) {
            cacheKey += params.getStringParameter("data");
            cacheKey += params.getStringParameter("token");
        } else {
            for (String key : cacheKeys) {
                String value = params.getStringParameter(key);
                if (value != null) {
                    cacheKey += key + "=" + value + "&";
                }
            }
        }

        return cacheKey;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return DefaultParamsBuilder.getDefaultSSLSocketFactory();
    }

    @Override
    public void buildParams(RequestParams params) {
        // The JSON form is taken before clearParams, since clearing empties what it would
        // serialize; empty JSON becomes "{}".
        String json = params.toJSONString();
        params.clearParams();

        if (!TextUtils.isEmpty(json)) {
            params.addParameter("data", json);
        } else {
            params.addParameter("data", "{}");
        }

        // 上面的代码会把params清空,然后重新加回来
        if (params instanceof YlGateWayParams) {
            // Gateway pairs sit outside the JSON body, so they are added back as separate
            // parameters after the clear.
            YlGateWayParams ylGateWayParams = (YlGateWayParams) params;
            List<KeyValue> keyValueList = ylGateWayParams.getGateWayParams();
            for (KeyValue keyValue : keyValueList) {
                params.addParameter(keyValue.key, keyValue.getValueStr());
            }
        }

        // The header list is read before setHeader replaces the entry, so an existing agent is
        // kept as the prefix.
        params.setHeader("User-Agent", getUserAgent(params.getHeaders()));
        params.addParameter("appId", KeyConfigs.getAppKey());
        params.addParameter("ver", VersionUtil.getAppVersionName());
        params.addParameter("token", LoginUserPrefs.getInstance().getToken());
        params.addParameter("channel", VersionUtil.getChannel());
        params.addParameter("e", TimeSyncConfigs.getTimestamp());

        // Each build gets its own tracker instance, because the tracker keeps per-request timing
        // in its fields.
        params.setHttpRetryHandler(new YlHttpRetryHandler());
        params.setRequestTracker(new YlRequestTracker());
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {
        String uri = params.getUri();
        // 去掉协议前缀(https://)， 获取api
        int apiIndex = uri.indexOf("/", "https://".length());
        if (apiIndex > 0) {
            String api = uri.substring(apiIndex + 1);
            params.addParameter("api", api);
        }
        List<KeyValue> strParams = params.getStringParams();
        if (strParams != null && strParams.size() > 0) {
            // Sorting by key with String.compareTo makes the signed text independent of the order
            // in which parameters were added.
            Collections.sort(strParams, new Comparator<KeyValue>() {
                @Override
                public int compare(KeyValue lhs, KeyValue rhs) {
                    return lhs.key.compareTo(rhs.key);
                }
            });
            StringBuilder signSb = new StringBuilder();
            for (KeyValue kv : strParams) {
                String key = kv.key;
                String value = kv.getValueStr();
                // Pairs with an empty key or value are left out of the signed text but stay in the
                // parameters.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    signSb.append(key).append("=").append(value).append("&");
                }
            }
            // Drops the trailing "&"; for example, "a=1&b=2&" becomes "a=1&b=2".
            if (signSb.length() > 0) {
                signSb.deleteCharAt(signSb.length() - 1);
            }

            String sign = Encrypt.signNewBase64(signSb.toString());

            params.addParameter("sign", sign);
        }
        // "api" is only part of the signed text and is removed afterward; "sign" stays. With no
        // string parameters, no sign is added.
        params.removeParameter("api");
    }
}
