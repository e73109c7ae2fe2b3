/*
 * Background task that reads a studio id from the plugin message and sends an unfollow request
 * over HTTP GET. It returns the same message with the response body stored under "response".
 */
package cn.lorlarix.platform.studio.task;

import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.studio.model.StudioUnFollow;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

public class RequestStudioUnFollowTask extends PluginMsgTask {

    public RequestStudioUnFollowTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        // Bundle.getString yields null when the key is missing, and that null id is put into the
        // request unchanged.
        String studioId = getMsg().getInParams().getString("studioId");

        StudioUnFollow.Request request = new StudioUnFollow.Request();
        request.setStudioId(studioId);

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, StudioUnFollow.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        // The response body is read from httpMsg only after this call returns.
        Sdk.task().startSync(targetTask);

        //设置返回参数
        getMsg().getOutParams().putSerializable("response", httpMsg.getResponseBody());

        return getMsg();
    }

}
