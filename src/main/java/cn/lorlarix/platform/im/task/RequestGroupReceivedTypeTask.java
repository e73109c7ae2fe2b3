/*
 * Fetches the group message receive type with a blocking GET. The response goes into the
 * out-params under "response" only when both it and its data are non-null; otherwise the
 * out-params stay untouched, so callers must treat an absent key as failure.
 */
package cn.lorlarix.platform.im.task;

import cn.lorlarix.platform.im.model.GroupMemberReceivedType;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 描述：获取群消息接收类型
 */

public class RequestGroupReceivedTypeTask extends PluginMsgTask {


    public RequestGroupReceivedTypeTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        // No fields are set on the request before it is sent.
        GroupMemberReceivedType.Request request = new GroupMemberReceivedType.Request();
        HttpTaskMessage<GroupMemberReceivedType.Response> taskMessage = new HttpGetTaskMessage<GroupMemberReceivedType.Response>(
                request, GroupMemberReceivedType.Response.class);
        HttpGetTask task = new HttpGetTask(taskMessage);

        Sdk.task().startSync(task);

        GroupMemberReceivedType.Response response = taskMessage.getResponseBody();
        // On a null response or null data nothing is written, unlike the other tasks, which store
        // null.
        if(response != null && response.getData() != null){
            response.getData().getType();
            getMsg().getOutParams().putSerializable("response", response);
        }

        return getMsg();
    }
}
