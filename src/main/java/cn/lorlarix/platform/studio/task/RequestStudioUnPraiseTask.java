/*
 * Background task that reads a studio id and a topic id from the plugin message and sends an
 * unpraise request for that topic over HTTP GET. It puts the response body back into the same
 * message under "response".
 */
package cn.lorlarix.platform.studio.task;

import android.os.Bundle;

import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.studio.model.StudioTopicUnPraise;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

public class RequestStudioUnPraiseTask extends PluginMsgTask {

    public RequestStudioUnPraiseTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        Bundle bundle = getMsg().getInParams();

        String studioId = bundle.getString("studioId");
        // Either id is null when its key is absent from the bundle; the request is still built and
        // sent with it.
        String topicId = bundle.getString("topicId");

        StudioTopicUnPraise.Request req = new StudioTopicUnPraise.Request();
        req.setTopicId(topicId);
        req.setStudioId(studioId);

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(req, StudioTopicUnPraise.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        // The body is taken from httpMsg once this call returns.
        Sdk.task().startSync(targetTask);

        //设置返回参数
        getMsg().getOutParams().putSerializable("response", httpMsg.getResponseBody());

        return getMsg();
    }


}
