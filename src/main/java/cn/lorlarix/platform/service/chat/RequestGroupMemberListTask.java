/*
 * Requests a group's member list. The group id and the isAll flag come from the input bundle, and
 * the page is fixed at "1". A synchronous HTTP GET fills the response that is returned under
 * "response".
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.model.http.group.GroupMemberListGroupMember;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 服务器请求，获取群成员列表
 */
public class RequestGroupMemberListTask extends PluginMsgTask {

    public RequestGroupMemberListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        Bundle bundle = msg.getInParams();

        GroupMemberListGroupMember.Request request = new GroupMemberListGroupMember.Request();

        request.setGroupId(bundle.getString("groupId"));
        // Only the first page is requested; the page number is never read from the bundle.
        request.setPageNum("1");
        request.setIsAll(bundle.getString("isAll"));

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, GroupMemberListGroupMember.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        Sdk.task().startSync(targetTask);
        // The body may be null; it is put into the output bundle either way, so callers must check
        // it.
        GroupMemberListGroupMember.Response response = (GroupMemberListGroupMember.Response) httpMsg.getResponseBody();

        msg.getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
