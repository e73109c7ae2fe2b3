/*
 * Fetches the instant-messaging token for the logged-in user from a background plugin task. It
 * builds a request from the stored user id and runs an HTTP POST synchronously through the SDK
 * task runner. It then reads the parsed body from the same message object the task filled. A
 * non-empty token is saved into login preferences, and the response, possibly null, is always
 * returned under the "response" key.
 */
package cn.lorlarix.platform.service.chat;

import android.text.TextUtils;

import cn.lorlarix.platform.model.http.chat.GetIMToken;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.YLLog;

/**
 * 即时通讯 token
 */
public class RequestGetIMTokenTask extends PluginMsgTask {

    public RequestGetIMTokenTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        GetIMToken.Request request = new GetIMToken.Request();
        request.setUserID(LoginUserPrefs.getInstance().getId());

        //http请求处理
        HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, GetIMToken.Response.class);
        HttpPostTask targetTask = new HttpPostTask(httpMsg);
        Sdk.task().startSync(targetTask);
        GetIMToken.Response response = (GetIMToken.Response) httpMsg.getResponseBody();
        // All three checks guard the chained getters; an empty token counts as failure and leaves
        // the stored chat token unchanged.
        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getImToken())) {
            YLLog.e("uri:", "获取token成功");
            LoginUserPrefs.getInstance().setChatToken(response.getData().getImToken());
        } else {
            YLLog.e("uri:", "获取token失败");
        }
        getMsg().getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
