/*
 * Adds the common signed parameters for the main API. buildParams sets the User-Agent header and
 * adds the app, user, community, token, version, channel and platform values even when they are
 * empty. The request is sent as JSON with a retry handler and a new ApiRequestTracker attached on
 * each call.
 */
package cn.lorlarix.sdk.app.http;

import android.text.TextUtils;

import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

public class ApiParamsBuilder extends BaseParamsBuilder {

    /**
     * Signs the login token followed by the time; with token abc and t=1000 the signed text is
     * abc1000. Without a token it returns an empty string.
     */
    private static String getAppSecret(long t) {
        final LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        String secret = "";
        if (!TextUtils.isEmpty(preferences.getToken())) {
            String encrptText = preferences.getToken() + t;
            secret = Encrypt.signBase64(encrptText);
        }
        return secret;
    }

    @Override
    public void buildParams(RequestParams params) {
        params.setHeader("User-Agent", getUserAgent(params.getHeaders()));

        final LoginUserPrefs preferences = LoginUserPrefs.getInstance();

        params.addParameter("appID", KeyConfigs.getAppKey());
        params.addParameter("userID", preferences.getId());
        params.addParameter("communityID", preferences.getCommId());
        params.addParameter("loginToken", preferences.getToken());
        params.addParameter("version", VersionUtil.getAppVersionName());
        params.addParameter("yl_channel", VersionUtil.getChannel());
        params.addParameter("platform", "Android");

        long t = System.currentTimeMillis();
        String secret = getAppSecret(t);
        // timestamp and secret are added together or not at all, and both use the same t that was
        // signed.
        if (!TextUtils.isEmpty(secret)) {  // 假如登录，则加密
            params.addParameter("timestamp", t);
            params.addParameter("secret", secret);
        }
        params.setAsJsonContent(true);  // 以json形式传输
        params.setHttpRetryHandler(new YlHttpRetryHandler());
        params.setRequestTracker(new ApiRequestTracker());
    }
}
