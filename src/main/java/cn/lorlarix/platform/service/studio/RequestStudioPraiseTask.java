package cn.lorlarix.platform.service.studio;

import android.os.Bundle;

import cn.lorlarix.platform.model.http.studio.StudioTopicPraise;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 点赞
 */
public class RequestStudioPraiseTask extends PluginMsgTask {
    public RequestStudioPraiseTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        Bundle params = msg.getInParams();
        // The caller supplies "studioId" and "topicId"; a missing key is sent as null.
        String studioId = params.getString("studioId");
        String topicId = params.getString("topicId");

        StudioTopicPraise.Request request = new StudioTopicPraise.Request();
        request.setTopicId(topicId);
        request.setStudioId(studioId);

        HttpTaskMessage taskMessage = new HttpGetTaskMessage(request, StudioTopicPraise.Response.class);
        HttpGetTask targetTask = new HttpGetTask(taskMessage);

        // Blocks until the request completes, so the response body is ready below.
        Sdk.task().startSync(targetTask);
        // The caller reads the result under "response", the same key the other studio tasks use.
        msg.getOutParams().putSerializable("response", taskMessage.getResponseBody());
        return msg;
    }
}
