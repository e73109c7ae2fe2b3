/*
 * Adds the common parameters for the ad service to a request and signs them. buildParams appends
 * the app, version, channel, community and timestamp values, then derives the secret from the
 * string parameters present at that point, so the secret has to be added last. It also attaches a
 * retry handler and a new AdRequestTracker on each call.
 */
package cn.lorlarix.sdk.app.http;

import android.text.TextUtils;

import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdParamsBuilder extends BaseParamsBuilder {

    @Override
    public void buildParams(RequestParams params) {
        final LoginUserPrefs preferences = LoginUserPrefs.getInstance();

        // appid, channel and cid are skipped when empty, so they also drop out of the signed text.
        if(!TextUtils.isEmpty(KeyConfigs.getAppKey())){
            params.addParameter("appid", KeyConfigs.getAppKey());  // 接口ID
        }
        params.addParameter("appver", VersionUtil.getAppVersionName());  // APP版本号
        if(!TextUtils.isEmpty(VersionUtil.getChannel())){
            params.addParameter("channel", VersionUtil.getChannel());  // 渠道名称
        }
        if(!TextUtils.isEmpty(preferences.getCommId())) {
            params.addParameter("cid", preferences.getCommId());  // 小区ID
        }

        long timestamp = System.currentTimeMillis();
        params.addParameter("ts", timestamp);  // 当前客户端时间戳

        params.addParameter("secret", getSecret(params));  // 接口秘钥, 根据params 生成
        params.setHttpRetryHandler(new YlHttpRetryHandler());
        params.setRequestTracker(new AdRequestTracker());
    }

    /**
     * 接口秘钥, 根据params 生成
     */
    private String getSecret(RequestParams params) {
        // Values are joined in key order without their keys, and null values are skipped; for
        // appid=A, appver=1.0, ts=9 the signed text is A1.09. Keys compare with String.compareTo,
        // so uppercase keys sort before lowercase ones.
        List<KeyValue> kvList = params.getStringParams();
        Collections.sort(kvList, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue lhs, KeyValue rhs) {
                return lhs.key.compareTo(rhs.key);
            }
        });

        StringBuffer sb = new StringBuffer();
        for (KeyValue kv : kvList) {
            String value = kv.getValueStr();
            if(value != null) {
                sb.append(value);
            }
        }
        return Encrypt.signAdBase64(sb.toString());
    }


}
