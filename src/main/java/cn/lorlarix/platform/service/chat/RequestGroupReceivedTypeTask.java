/*
 * Fetches the group-chat receiving rule with a request that sets no fields, run synchronously as
 * an HTTP GET through the SDK task runner. The response is put into the output bundle only when
 * both it and its data are non-null, so callers find no "response" key on failure.
 */
package cn.lorlarix.platform.service.chat;

import cn.lorlarix.platform.model.http.group.GroupMemberReceivedType;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 服务器请求，获取群聊接收规则
 */
public class RequestGroupReceivedTypeTask extends PluginMsgTask {

    public RequestGroupReceivedTypeTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        GroupMemberReceivedType.Request request = new GroupMemberReceivedType.Request();
        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, GroupMemberReceivedType.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        Sdk.task().startSync(targetTask);

        GroupMemberReceivedType.Response response = (GroupMemberReceivedType.Response) httpMsg.getResponseBody();
        if (response != null && response.getData() != null) {
            response.getData().getType();
            getMsg().getOutParams().putSerializable("response", response);
        }
        // The same plugin message is returned whether or not the response was stored.
        return getMsg();
    }
}
