/*
 * Background task that fetches the group list and hands it to the IM library. It runs the request
 * synchronously and turns each returned group into the library's Group, with id, name and the
 * parsed logo Uri. It then passes the list to ChatUtil.syncGroup and returns the raw response.
 */
package cn.lorlarix.platform.im.task;

import android.net.Uri;

import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupContractJoinGroupList;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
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
        // The request carries no parameters of its own.
        GroupContractJoinGroupList.Request request = new GroupContractJoinGroupList.Request();
        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request, GroupContractJoinGroupList.Response.class);
        HttpGetTask targetTask = new HttpGetTask(httpMsg);
        Sdk.task().startSync(targetTask);
        GroupContractJoinGroupList.Response response = (GroupContractJoinGroupList.Response) httpMsg.getResponseBody();
        // Each level is checked, so a failed or empty reply skips the sync, while an empty group
        // list still calls syncGroup with an empty list.
        if (response != null && response.getData() != null && response.getData().getGroup() != null) {
            List<GroupContractJoinGroupList.Response.Group> datas = response.getData().getGroup();
            List<Group> groups = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                Uri uri = Uri.parse(datas.get(i).getGroupLogo());
                Group group = new Group(datas.get(i).getGroupId(), datas.get(i).getGroupName(), uri);
                groups.add(group);
            }
            // Called once with the whole list, after every entry has been converted.
            ChatUtil.syncGroup(groups);
        }
        // Put even when the response is null, so the caller reads response to tell a reply from a
        // failure.
        getMsg().getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
