/*
 * Background task that reads a studio id from the plugin message and sends a follow request over
 * HTTP GET. It returns the same message with the response body stored under "response".
 */
package cn.lorlarix.platform.studio.task;

import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.studio.model.StudioFollow;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

public class RequestStudioFollowTask extends PluginMsgTask {

    public RequestStudioFollowTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        // Bundle.getString yields null when the key is missing, and that null id is put into the
        // request as is.
        String studioId = getMsg().getInParams().getString("studioId");

        StudioFollow.Request request = new StudioFollow.Request();
        request.setStudioId(studioId);

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, StudioFollow.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        // The response body is read from httpMsg only after this call returns.
        Sdk.task().startSync(targetTask);

        //设置返回参数
        getMsg().getOutParams().putSerializable("response", httpMsg.getResponseBody());

        return getMsg();
    }
}
