/*
 * Adds the common query parameters for advertise requests, signs them and appends the result as
 * "secret". The app key, channel and stored comm id are added only when non-empty, while app
 * version and timestamp are always added. The secret is built from the string parameters present
 * when getSecret runs, so it has to be added last for the other parameters to be covered by it.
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

public class AdvertiseParamsBuilder extends AbsParamsBuilder {

    @Override
    public void buildParams(RequestParams params) {
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();

        if(!TextUtils.isEmpty(KeyConfigs.getAppKey())) {
            params.addParameter("appid", KeyConfigs.getAppKey());
        }

        params.addParameter("appver", VersionUtil.getAppVersionName());

        if(!TextUtils.isEmpty(VersionUtil.getChannel())) {
            params.addParameter("channel", VersionUtil.getChannel());
        }

        if(!TextUtils.isEmpty(preferences.getCommId()))
            params.addParameter("cid", preferences.getCommId());

        // The millisecond timestamp is added before signing so that, if it is among the string
        // parameters, it is covered by the secret.
        long timestamp = System.currentTimeMillis();
        params.addParameter("ts", timestamp);

        String secret = getSecret(params);
        params.addParameter("secret", secret);
    }

    /**
     * Sorts the string parameters by key with case-sensitive String.compareTo, then joins their
     * values with no separator and passes that text to Encrypt.signAdBase64. For example, appid=k
     * and appver=1.0 sort as appid, appver and give "k1.0".
     */
    private String getSecret(RequestParams params) {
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
            // Parameters with a null value add nothing to the signed text.
            if(value != null) {
                sb.append(value);
            }
        }
        return Encrypt.signAdBase64(sb.toString());
    }
}
