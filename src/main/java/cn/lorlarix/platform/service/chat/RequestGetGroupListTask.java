/*
 * Fetches the groups the user has joined from the server. Each one becomes an io.rong.imlib Group
 * built from its id, name and a Uri parsed from its logo, and the list is handed to
 * ChatUtil.syncGroup. The response object is put under "response" whether or not syncGroup ran.
 */
package cn.lorlarix.platform.service.chat;

import android.net.Uri;

import cn.lorlarix.platform.model.http.group.GroupContractJoinGroupList;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.util.chat.ChatUtil;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class RequestGetGroupListTask extends PluginMsgTask {

    public RequestGetGroupListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        GroupContractJoinGroupList.Request request = new GroupContractJoinGroupList.Request();
        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, GroupContractJoinGroupList.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        // A synchronous call, so the response is read directly after it returns.
        Sdk.task().startSync(targetTask);
        GroupContractJoinGroupList.Response response = (GroupContractJoinGroupList.Response) httpMsg.getResponseBody();

        // syncGroup runs only when the response, its data and its group list are all present; an
        // empty list still calls it, with no groups.
        if(response != null && response.getData() != null && response.getData().getGroup() != null) {

            List<GroupContractJoinGroupList.Response.Group> datas = response.getData().getGroup();
            List<Group> groups = new ArrayList<>();

            for (int i = 0; i < datas.size(); i++) {
                Uri uri = Uri.parse(datas.get(i).getGroupLogo());
                Group group = new Group(datas.get(i).getGroupId(), datas.get(i).getGroupName(), uri);
                groups.add(group);
            }
            ChatUtil.syncGroup(groups);
        }

        // Put without a check, so "response" can hold null when the request produced no body.
        getMsg().getOutParams().putSerializable("response", response);

        return getMsg();
    }

}
