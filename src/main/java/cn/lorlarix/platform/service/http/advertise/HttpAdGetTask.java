/*
 * Builds and sends a signed GET request for an ad message. The request object's JSON properties,
 * plus app id, version, channel, community id and a timestamp, become query parameters, and a
 * secret signed over the sorted values is added last. The reply goes through AbsHttpTask's ad
 * parsing path. The bid, start time and query length are kept in fields so the success and error
 * callbacks can report an ad API tracking event with the elapsed time.
 */
package cn.lorlarix.platform.service.http.advertise;

import android.content.Context;
import android.text.TextUtils;

import cn.lorlarix.platform.service.http.AbsHttpTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpAdTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpAdRequest;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.VersionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class HttpAdGetTask extends AbsHttpTask {

    /**
     * These are set in doBackground and read in the callbacks; sTime stays 0 until just before
     * sending, so errors raised earlier, such as no network, are not tracked.
     */
    private String bid;
    private long sTime;
    private long dataLen;

    public HttpAdGetTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected TaskMessage doBackground() throws Throwable {
        HttpAdTaskMessage httpMsg = (HttpAdTaskMessage) getMsg();

        if (!NetworkUtil.isNetworkAvailable()) {
            throw new TaskException(Constants.TaskMessage.ERROR_CODE_NET_NOT_CONN, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427");
        }

        HttpAdRequest request = httpMsg.getRequest();

        String host = httpMsg.getHost();

        String uri = request.getApiName();
        bid = request.getBid();

        String url = host + uri;
        // For example host "h/", API name "ad" and version "v2" give "h/ad/v2".
        if (!TextUtils.isEmpty(request.getApiVersion())) {
            url = url + "/" + request.getApiVersion();
        }
        // The round trip through JSON turns the request's serialisable properties into key/value
        // pairs; keys whose value is null are left out below.
        String requestParams = JSON.toJSONString(request);
        JSONObject jsonObject = JSON.parseObject(requestParams);
        Set<String> keySet = jsonObject.keySet();
        RequestParams params = new RequestParams(url);

        LoginUserPrefs preferences = LoginUserPrefs.getInstance();

        if (!TextUtils.isEmpty(KeyConfigs.getAppKey())) {
            params.addQueryStringParameter("appid", KeyConfigs.getAppKey());
        }
        params.addQueryStringParameter("appver", VersionUtil.getAppVersionName());
        if (!TextUtils.isEmpty(VersionUtil.getChannel())){
            params.addQueryStringParameter("channel", VersionUtil.getChannel());
        }

        if (!TextUtils.isEmpty(preferences.getCommId()))
            params.addQueryStringParameter("cid", preferences.getCommId());

        params.addQueryStringParameter("ts", String.valueOf(System.currentTimeMillis()));

        for (String key : keySet) {
            Object object = jsonObject.get(key);
            if (object != null) {
                params.addQueryStringParameter(key, String.valueOf(object));
            }
        }
        // The secret has to be added after every other parameter because it is computed over them;
        // dataLen is computed afterwards, so it counts the secret too.
        params.addQueryStringParameter("secret", getSecret(Sdk.app(), params));
        sTime = System.currentTimeMillis();
        dataLen = calcQueryLength(params);
        get(httpMsg, url, params);
        return httpMsg;
    }

    @Override
    protected void onSuccess(PluginMsg result) {
        // The success event carries the elapsed milliseconds and the query length and is sent
        // before the base class handles the result.
        Tracker.onAdvertiseApiEvent(bid, System.currentTimeMillis() - sTime, dataLen, true, null, null);
        super.onSuccess(result);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
        // Only TaskException errors are tracked, with their code and message; other errors go
        // straight to the base class.
        if(ex instanceof TaskException) {
            TaskException exception= (TaskException) ex;
            if (sTime > 0) {
                Tracker.onAdvertiseApiEvent(bid, System.currentTimeMillis() - sTime, dataLen, false, exception.getCode()+"", exception.getMessage());
            }
        }
        super.onError(ex, isCallbackError);
    }

    // 广告SECRET验証
    private String getSecret(Context context, RequestParams params) {
        // The parameters are sorted by key and only their values are joined, with no keys or
        // separators. For example appid=A, ts=5, cid=C sort to appid, cid, ts and give "AC5",
        // which is then signed.
        List<KeyValue> kvList = params.getQueryStringParams();
        Collections.sort(kvList, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue lhs, KeyValue rhs) {
                return lhs.key.compareTo(rhs.key);
            }
        });
        StringBuffer sb = new StringBuffer();
        for (KeyValue kv : kvList) {
            Object value = kv.value;
            if (value != null)
                sb.append(value.toString());
        }
        return getAdAppSecret(sb.toString());
    }
}
