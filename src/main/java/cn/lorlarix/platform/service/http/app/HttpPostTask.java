/*
 * Sends a POST request whose body is the request object serialized to JSON and then extended.
 * Identity fields from the app key and login preferences are filled in only where the request
 * lacks them, while version, channel, platform and the optional timestamp and secret are always
 * set. doBackground stores the body length and start time in fields that onSuccess and onError
 * read to report duration, size and outcome to Tracker, so those callbacks rely on doBackground
 * having run. All parameters travel in the JSON body, not in the query string.
 */
package cn.lorlarix.platform.service.http.app;

import android.text.TextUtils;

import cn.lorlarix.platform.service.http.AbsHttpTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.body.RequestBody;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;

import java.lang.reflect.Field;

/**
 * HTTP POST请求
 */
public class HttpPostTask extends AbsHttpTask {

    /**
     * Request name with "/" and the version appended when a version is set. The callbacks report
     * it after removing any "/lorlarixWeb" part.
     */
    private String apiName;
    /**
     * sTime is still 0 if doBackground throws before sending, for example when there is no
     * network, and onError then skips tracking.
     */
    private long sTime, dataLen;

    public HttpPostTask(PluginMsg msg) {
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
        // The host must already end with any separator needed: host H, name "a/b" and version "v1"
        // give H + "a/b/v1".
        String httpUrl = hostUrl + apiName;
        if(!TextUtils.isEmpty(request.getApiVersion())){
            httpUrl += "/"+request.getApiVersion();
            apiName += "/"+request.getApiVersion();
        }

        // The filter returns true for every property whatever the field lookup finds, so
        // serialization keeps all properties, and lookup errors are swallowed.
        PropertyFilter profilter = new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                try {
                    Class c = object.getClass();
                    Field field = null;
                    field = c.getDeclaredField(name);
                    field.setAccessible(true);
                } catch (Exception e) {
                }
                return true;
            }
        };
        String requestBodyDate = JSON.toJSONString(request, profilter);
        JSONObject serializedObject = JSON.parseObject(requestBodyDate);

        LoginUserPrefs mLoginUserPrefs = LoginUserPrefs.getInstance();
        // Values the request already carries take precedence. Each identity field is taken from
        // the app key or login prefs only when the request has no such key and the stored value is
        // non-empty.
        if (!serializedObject.containsKey("appID") && serializedObject.get("appID") == null && !TextUtils.isEmpty(KeyConfigs.getAppKey())){
            serializedObject.put("appID", KeyConfigs.getAppKey());
        }

        if (!serializedObject.containsKey("userID") && serializedObject.get("userID") == null && !TextUtils.isEmpty(mLoginUserPrefs.getId())){
            serializedObject.put("userID", mLoginUserPrefs.getId());
        }

        if (!serializedObject.containsKey("communityID") && serializedObject.get("communityID") == null && !TextUtils.isEmpty(mLoginUserPrefs.getCommId())){
            serializedObject.put("communityID", mLoginUserPrefs.getCommId());
        }

        if (!serializedObject.containsKey("loginToken") && serializedObject.get("loginToken") == null && !TextUtils.isEmpty(mLoginUserPrefs.getToken())){
            serializedObject.put("loginToken", mLoginUserPrefs.getToken());
        }

        // These keys are always written and replace any same-named property of the request.
        serializedObject.put("version", VersionUtil.getAppVersionName());
        serializedObject.put("yl_channel", VersionUtil.getChannel());
        serializedObject.put("platform", "Android");
        long timestamp = System.currentTimeMillis();
        // The secret is derived from this timestamp, so both are added together, or neither is
        // added when no secret is produced.
        String secret = getAppSecret(timestamp);
        if (!TextUtils.isEmpty(secret)){
            serializedObject.put("timestamp", String.valueOf(timestamp));
            serializedObject.put("secret", secret);
        }

        // Serializing again after the additions gives the final body text, which is both logged
        // and sent.
        requestBodyDate = serializedObject.toJSONString();

        // Debug Log
        if (Sdk.app().isDebug()) {
            try {
                // org.json is used here only to pretty-print with a four-space indent. A parse
                // failure is printed and does not stop the request.
                org.json.JSONObject jo = new org.json.JSONObject(requestBodyDate);
                String json = jo.toString(4);
                YLLog.d("HTTP###post", httpUrl + "\n" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RequestParams params = new RequestParams(httpUrl);
        params.setBodyContent(requestBodyDate);
        RequestBody body = params.getRequestBody();
        // With no request body, dataLen is not set here. Otherwise it is the content length that
        // RequestBody reports for the JSON text.
        if(body!=null){
            dataLen = body.getContentLength();
        }
        // The clock starts after the body is built, so the tracked time leaves out serialization.
        sTime = System.currentTimeMillis();
        super.post(httpMsg, httpUrl, params);
        return httpMsg;
    }

    @Override
    protected void onSuccess(PluginMsg result) {
        Tracker.onApiEvent(apiName.replace("/lorlarixWeb",""),System.currentTimeMillis()-sTime,dataLen,true,null,null);
        super.onSuccess(result);
    }

    @Override
    protected void onError(Throwable ex, boolean callbackErr) {
        // Only TaskException failures that occur after sTime was set reach Tracker, with the code
        // turned into text. Every error is still passed on to the parent.
        if(ex instanceof  TaskException) {
            TaskException taskExs = (TaskException) ex;
            if(sTime>0) {
                Tracker.onApiEvent(apiName.replace("/lorlarixWeb",""), System.currentTimeMillis() - sTime, dataLen, false, "" + taskExs.getCode(), taskExs.getMessage());
            }
        }
        super.onError(ex,callbackErr);
    }
}
