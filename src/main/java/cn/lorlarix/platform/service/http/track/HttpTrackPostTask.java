/*
 * Builds an encrypted tracking POST request and sends it on a background task. It checks the
 * network, builds the URL from host, API name and optional version, and serializes the request
 * with fastjson. It keeps only the "data" field, adds a timestamp "e" and signature "sign" when
 * signing gives a result, then AES-encrypts the JSON and sends it with the inherited post. Success
 * and error handling go straight to the base class.
 */
package cn.lorlarix.platform.service.http.track;

import android.text.TextUtils;

import cn.lorlarix.platform.service.http.AbsHttpTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTrackTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpTrackRequest;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.body.InputStreamBody;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.util.encrypt.Aes128CBC;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;

/**
 * Http请求任务
 */
public class HttpTrackPostTask extends AbsHttpTask {
    public HttpTrackPostTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected TaskMessage doBackground() throws Throwable {
        // The cast requires the PluginMsg given to the constructor to be an HttpTrackTaskMessage,
        // or a ClassCastException is thrown here.
        HttpTrackTaskMessage httpMsg = (HttpTrackTaskMessage) getMsg();
        if (!NetworkUtil.isNetworkAvailable()) {
            // Fails before any serialization or encryption work, with the not-connected error
            // code.
            throw new TaskException(Constants.TaskMessage.ERROR_CODE_NET_NOT_CONN,
                    "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427");
        }

        HttpTrackRequest request = httpMsg.getRequest();
        String host = httpMsg.getHost();
        String uri = request.getApiName();
        // Host and API name are joined with no separator: host "H", API name "a/b" and version "2"
        // give "Ha/b/2".
        String url = host + uri;
        if (!TextUtils.isEmpty(request.getApiVersion())) {
            url += "/" + request.getApiVersion();
        }
        YLLog.d("Http", "POST URL : " + url);

        // 使声明的字段可访问，所有属性都参与序列化
        com.alibaba.fastjson.serializer.PropertyFilter filter = new com.alibaba.fastjson.serializer.PropertyFilter() {
            @Override
            public boolean apply(Object request, String name, Object value) {
                try {
                    request.getClass().getDeclaredField(name).setAccessible(true);
                } catch (Exception e) {
                }
                // Returning true for every property means no field is left out of the JSON.
                return true;
            }
        };
        String requestParams = JSON.toJSONString(request, filter);
        YLLog.e("Http", "xxxxxxxxx" + requestParams);

        /** 数据格式-->start **/
        JSONObject jsonObject = JSON.parseObject(requestParams);
        String data = jsonObject.getString("data");
        // Clearing drops every other serialized field, so the body holds only data plus, when
        // signed, e and sign.
        jsonObject.clear();
        jsonObject.put("data", data);
        long currentTime = System.currentTimeMillis();
        // The same millisecond value is sent as "e", so the signed input can be rebuilt: data
        // "abc" at 1000 signs "abc1000".
        String strOriginal = data + currentTime;
        String sign = Encrypt.signTrackBase64(strOriginal);
        // If signing returns empty, e and sign are left out and the payload goes unsigned.
        if (!TextUtils.isEmpty(sign)) {
            jsonObject.put("e", String.valueOf(currentTime));
            jsonObject.put("sign", sign);
        }
        requestParams = jsonObject.toJSONString();
        /** 数据格式-->end **/

        YLLog.d("Http", "POST Request : " + requestParams);
        // The whole final JSON, including e and sign, is encrypted, and the ciphertext bytes
        // become the stream body.
        byte[] encodeData = Aes128CBC.encode(requestParams, "TRACK_AES_KEY", "TRACK_AES_IV");

        RequestParams reqParams = new RequestParams(url);
        reqParams.setRequestBody(new InputStreamBody(new ByteArrayInputStream(encodeData), "application/x-www-form-urlencoded;charset=UTF-8"));
        post(httpMsg, url, reqParams);
        return httpMsg;
    }

    @Override
    protected void onSuccess(PluginMsg result) {
        super.onSuccess(result);
    }

    @Override
    protected void onError(Throwable ex, boolean callbackError) {
        super.onError(ex, callbackError);
    }
}
