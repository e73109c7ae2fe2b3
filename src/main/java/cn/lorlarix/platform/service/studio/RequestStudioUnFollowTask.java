package cn.lorlarix.platform.service.studio;

import cn.lorlarix.platform.model.http.studio.StudioUnFollow;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 取消关注
 */
public class RequestStudioUnFollowTask extends PluginMsgTask {
    public RequestStudioUnFollowTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        // The caller supplies "studioId"; a missing key sends a null id in the request.
        String studioId = msg.getInParams().getString("studioId");

        StudioUnFollow.Request request = new StudioUnFollow.Request();
        request.setStudioId(studioId);

        HttpTaskMessage taskMessage = new HttpGetTaskMessage(request, StudioUnFollow.Response.class);
        HttpGetTask targetTask = new HttpGetTask(taskMessage);

        // Synchronous, so the response body is available on the next line.
        Sdk.task().startSync(targetTask);
        // The caller reads the result under "response".
        msg.getOutParams().putSerializable("response", taskMessage.getResponseBody());
        return msg;
    }
}
