/*
 * Loads the member list of the group named in the in-params through a blocking GET and hands back
 * the parsed response under "response". The page number is fixed and the "isAll" flag is passed
 * through as a string.
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;

import cn.lorlarix.platform.im.model.GroupMemberListGroupMember;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

public class RequestGroupMemberListTask extends PluginMsgTask {

    public RequestGroupMemberListTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        PluginMsg pluginMsg = getMsg();
        Bundle params = pluginMsg.getInParams();

        GroupMemberListGroupMember.Request request = new GroupMemberListGroupMember.Request();
        request.setGroupId(params.getString("groupId"));
        // The page number is always "1", so this task only ever asks for the first page.
        request.setPageNum("1");
        // Bundle.getString returns null for an absent key, and that null is passed to the request
        // unchanged.
        request.setIsAll(params.getString("isAll"));

        HttpTaskMessage<GroupMemberListGroupMember.Response> taskMessage = new HttpGetTaskMessage<GroupMemberListGroupMember.Response>(
                request, GroupMemberListGroupMember.Response.class);
        HttpGetTask task = new HttpGetTask(taskMessage);
        Sdk.task().startSync(task);

        GroupMemberListGroupMember.Response response = taskMessage.getResponseBody();

        // Stored even when the response is null; callers decide what a missing list means.
        pluginMsg.getOutParams().putSerializable("response", response);

        return getMsg();
    }
}
