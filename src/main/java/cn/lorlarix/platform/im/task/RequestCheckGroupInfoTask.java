/*
 * Background task that asks the server for a group's status. It sends a GET request carrying
 * chat_group_id, waits for it synchronously, and returns the status as an int under status.
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;

import cn.lorlarix.platform.im.model.GroupContractCheckGroupInfo;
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
        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, GroupContractCheckGroupInfo.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        // startSync runs the HTTP task to completion on this background call, so the response body
        // can be read on the next line.
        Sdk.task().startSync(targetTask);
        GroupContractCheckGroupInfo.Response response = (GroupContractCheckGroupInfo.Response) httpMsg.getResponseBody();
        Bundle out = getMsg().getOutParams();
        // status is put only when both the response and its data exist, so a caller must check for
        // the key rather than trust getInt's default.
        if (response != null && response.getData() != null) {
            out.putInt("status", response.getData().getStatus());
        }
        return getMsg();
    }
}
