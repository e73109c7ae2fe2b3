/*
 * Builds and sends a GET request for a plugin message. doBackground checks connectivity and forms
 * the URL from the message's host plus the request's API name and optional version. It then turns
 * login data, the request's serialized properties and app version data into query parameters. It
 * stores the start time and query length in fields that onSuccess and onError later read to report
 * duration, size and outcome to Tracker, so those callbacks rely on doBackground having run first.
 */
package cn.lorlarix.platform.service.http.app;

import android.text.TextUtils;

import cn.lorlarix.platform.service.http.AbsHttpTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.VersionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

/**
 * HTTP GET请求的Task
 */
public class HttpGetTask extends AbsHttpTask {
    /**
     * Name with the version appended when one is set, so "user/info" with version "v2" is reported
     * as "user/info/v2".
     */
    private String apiName;
    /**
     * sTime stays 0 until just before the request is sent, and onError uses that to skip tracking
     * for failures that happen earlier, such as no network.
     */
    private long sTime, dataLen;

    public HttpGetTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected TaskMessage doBackground() throws Throwable {
        if (!NetworkUtil.isNetworkAvailable()){
            throw new TaskException(Constants.TaskMessage.ERROR_CODE_NET_NOT_CONN,"网络不给力！稍后再来一次吧");
        }

        HttpTaskMessage httpMsg = (HttpTaskMessage) getMsg();
        HttpRequest request = httpMsg.getRequest();
        String hostUrl = httpMsg.getHost();

        apiName = request.getApiName();
        // Plain concatenation, so the host must already end with any separator needed: host H and
        // name "user/info" give H + "user/info", and version "v2" then gives H + "user/info/v2".
        String httpUrl = hostUrl + apiName;
        if(!TextUtils.isEmpty(request.getApiVersion())){
            httpUrl += "/"+request.getApiVersion();
            apiName += "/"+request.getApiVersion();
        }

        // Serializing the request and parsing it back yields its top-level properties as a key
        // set, each of which becomes its own query parameter below.
        String requestBodyDate = JSON.toJSONString(request);
        JSONObject serializedObject = JSON.parseObject(requestBodyDate);
        Set<String> keySet = serializedObject.keySet();

        RequestParams params = new RequestParams(httpUrl);
        LoginUserPrefs mLoginUserPrefs = LoginUserPrefs.getInstance();
        // Each identity parameter is added only when the stored value is non-empty, so a
        // logged-out user sends no userID or loginToken.
        if (!TextUtils.isEmpty(KeyConfigs.getAppKey())){
            params.addQueryStringParameter("appID", KeyConfigs.getAppKey());
        }

        if (!TextUtils.isEmpty(mLoginUserPrefs.getId())){
            params.addQueryStringParameter("userID", mLoginUserPrefs.getId());
        }

        if (!TextUtils.isEmpty(mLoginUserPrefs.getCommId())){
            params.addQueryStringParameter("communityID", mLoginUserPrefs.getCommId());
        }

        if (!TextUtils.isEmpty(mLoginUserPrefs.getToken())){
            params.addQueryStringParameter("loginToken", mLoginUserPrefs.getToken());
        }

        for (String key : keySet) {
            Object object = serializedObject.get(key);
            // A null value is sent as an empty string instead of being dropped, and any other
            // value is sent in its string form.
            if (object == null){
                object = "";
            }
            params.addQueryStringParameter(key, String.valueOf(object));

        }

        params.addQueryStringParameter("version", VersionUtil.getAppVersionName());
        params.addQueryStringParameter("yl_channel", VersionUtil.getChannel());
        params.addQueryStringParameter("platform", "Android");

        // The secret is derived from this timestamp, so the two are sent together, or neither is
        // sent when no secret is produced.
        long timestamp = System.currentTimeMillis();
        String secret = getAppSecret(timestamp);
        if (!TextUtils.isEmpty(secret)){
            params.addQueryStringParameter("timestamp", String.valueOf(timestamp));
            params.addQueryStringParameter("secret", secret);
        }

        // Timing starts only after the parameters are built, so the tracked duration covers the
        // request itself.
        sTime = System.currentTimeMillis();
        dataLen = calcQueryLength(params);
        super.get(httpMsg, httpUrl, params);
        return httpMsg;
    }

    @Override
    protected void onSuccess(PluginMsg result) {
        // "/lorlarixWeb" is stripped from the name reported to tracking.
        Tracker.onApiEvent(apiName.replace("/lorlarixWeb",""),System.currentTimeMillis()-sTime,dataLen,true,null,null);
        super.onSuccess(result);
    }

    @Override
    protected void onError(Throwable ex, boolean callbackErr) {
        // Only TaskException failures are tracked, with the code turned into text and the
        // exception message.
        if(ex instanceof  TaskException){
            TaskException taskExs = (TaskException)ex;
            if(sTime>0) {
                Tracker.onApiEvent(apiName.replace("/lorlarixWeb", ""), System.currentTimeMillis() - sTime, dataLen, false, ""+taskExs.getCode(), taskExs.getMessage());
            }
        }
        super.onError(ex, callbackErr);
    }
}
