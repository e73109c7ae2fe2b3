/*
 * Fetches a group's status from the server for the "chat_group_id" in-param and returns it as the
 * int "status" in the out params.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.model.http.group.GroupContractCheckGroupInfo;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

public class RequestCheckGroupInfoTask extends PluginMsgTask {

    public RequestCheckGroupInfoTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        GroupContractCheckGroupInfo.Request request = new GroupContractCheckGroupInfo.Request();

        String groupId = getMsg().getInParams().getString("chat_group_id");

        request.setGroupId(groupId);

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request,
                GroupContractCheckGroupInfo.Response.class);

        HttpGetTask targetTask = new HttpGetTask(httpMsg);

        // startSync runs the HTTP task on this background thread, so its response body is read
        // right after it returns.
        Sdk.task().startSync(targetTask);

        GroupContractCheckGroupInfo.Response responseBody = (GroupContractCheckGroupInfo.Response) httpMsg.getResponseBody();

        Bundle out = getMsg().getOutParams();
        // When the body or its data is null, "status" is never put. Bundle.getInt then returns its
        // default 0, which cannot be told apart from a real status of 0.
        if (responseBody != null && responseBody.getData() != null) {
            out.putInt("status", responseBody.getData().getStatus());
        }
        return getMsg();
    }

}
