/*
 * Fetches a chat token for the logged-in user with a blocking HTTP POST and, when the reply
 * carries a non-empty token, saves it in the login preferences. The parsed response, which may be
 * null, is put into the message's out-params under "response" on both the success and the failure
 * path.
 */
package cn.lorlarix.platform.im.task;

import android.text.TextUtils;

import cn.lorlarix.platform.im.model.GetIMToken;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.YLLog;

/**
 * 描述：融云-获取token
 */
public class RequestGetIMTokenTask extends PluginMsgTask {

    public RequestGetIMTokenTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        GetIMToken.Request request = new GetIMToken.Request();
        // The user ID is read from LoginUserPrefs when the task runs, so the request carries
        // whatever ID is stored at that moment.
        request.setUserID(LoginUserPrefs.getInstance().getId());
        HttpTaskMessage<GetIMToken.Response> taskMessage = new HttpPostTaskMessage<GetIMToken.Response>(
                request, GetIMToken.Response.class);
        HttpPostTask task = new HttpPostTask(taskMessage);
        // startSync blocks until the POST completes, which is why the response body can be read
        // straight afterwards.
        Sdk.task().startSync(task);

        GetIMToken.Response response = taskMessage.getResponseBody();
        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getImToken())) {
            YLLog.e("uri:", "获取token成功");
            // Only a non-empty token overwrites the stored chat token; a null reply, null data or
            // empty token leaves the previous value in place.
            LoginUserPrefs.getInstance().setChatToken(response.getData().getImToken());
        } else {
            YLLog.e("uri:", "获取token失败：" + (response == null || response.getData() == null ? null : response.getData().getImToken()));
        }
        getMsg().getOutParams().putSerializable("response", response);
        return getMsg();
    }
    
    
}
