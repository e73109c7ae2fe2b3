/*
 * Fetches a group's member list over HTTP in a background task and flattens it into one list, with
 * a header entry before the owner and another before the ordinary members. It caches each real
 * member's group nickname as a mark name for the group, then stores the list in the message's out
 * params under "data".
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupMemberListGroupMember;
import cn.lorlarix.platform.im.model.db.GroupMarkName;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

import java.util.ArrayList;

public class RequestGetGroupMembersTask extends PluginMsgTask {

    public RequestGetGroupMembersTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        GroupMemberListGroupMember.Request request = new GroupMemberListGroupMember.Request();
        String groupId = getMsg().getInParams().getString("groupId");
        request.setGroupId(groupId);
        HttpTaskMessage msg = new HttpGetTaskMessage(request, GroupMemberListGroupMember.Response.class);

        HttpGetTask targetTask = new HttpGetTask(msg);
        // startSync runs the request on this thread, so the response body is read only after the
        // request has finished.
        Sdk.task().startSync(targetTask);
        GroupMemberListGroupMember.Response response = (GroupMemberListGroupMember.Response) msg.getResponseBody();

        Bundle outParams = getMsg().getOutParams();
        // If there is no response or no data, no "data" key is written and the message is returned
        // with its out params unchanged.
        if (response != null && response.getData() != null) {
            ArrayList<GroupMember> list = new ArrayList<>();
            GroupMember create = response.getData().getMember().getCreate();
            if (create != null) {
                // The creator gets the same profession value, 1, as its header entry.
                create.setGroupProfession(1);
                GroupMember owner = new GroupMember();
                owner.setNickName("群主");
                // Header entries have isSelect set to true so the loop below skips them when
                // saving mark names.
                owner.setIsSelect(true);
                owner.setGroupProfession(1);
                list.add(owner);
                list.add(create);
            }
            // With no members, only the owner header and the creator are listed, for example two
            // entries.
            if (!Utils.isEmpty(response.getData().getMember().getMemberList())) {
                GroupMember member = new GroupMember();
                member.setNickName("群成员");
                member.setIsSelect(true);
                list.add(member);
                list.addAll(response.getData().getMember().getMemberList());
            }
            for (GroupMember marker : list) {
                if(!marker.getIsSelect()){
                    GroupMarkName groupMarkName = new GroupMarkName();
                    groupMarkName.setMarkName(marker.getGroupNickName());
                    groupMarkName.setMemberId(marker.getId());
                    groupMarkName.setTargetID(groupId);
                    // Each saved mark name links one member id and its group nickname to this
                    // groupId.
                    ChatMemberCache.saveMarkName(groupMarkName);
                }

            }
            outParams.putParcelableArrayList("data", list);
        }
        // The same message is returned, carrying the result in its out params.
        return getMsg();
    }
}
