/*
 * Fetches a group's members from the server and builds a display list under "data". The list holds
 * a "群主" header followed by the creator, then a "群成员" header followed by the other members. Header
 * items carry isSelect true, and the final loop uses that flag to skip them. Each real member's
 * group nickname is stored as that member's mark name for this group through
 * ChatMemberCache.saveMarkName.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.model.db.GroupMarkName;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.platform.model.http.group.GroupMemberListGroupMember;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.util.Utils;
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

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request,
                GroupMemberListGroupMember.Response.class);

        HttpGetTask targetTask = new HttpGetTask(httpMsg);

        Sdk.task().startSync(targetTask);

        GroupMemberListGroupMember.Response response = (GroupMemberListGroupMember.Response) httpMsg.getResponseBody();

        Bundle out = getMsg().getOutParams();

        if (response != null && response.getData() != null) {

            ArrayList<GroupMember> groupMembers = new ArrayList<>();

            // 群主
            GroupMember create = response.getData().getMember().getCreate();
            if (create != null) {
                // The creator and its header both get profession 1; the members header keeps the
                // default.
                create.setGroupProfession(1);
                GroupMember masterHeader = new GroupMember();
                masterHeader.setNickName("群主");
                masterHeader.setIsSelect(true);
                masterHeader.setGroupProfession(1);
                groupMembers.add(masterHeader);
                groupMembers.add(create);
            }

            // 群成员
            if (!Utils.isEmpty(response.getData().getMember().getMemberList())) {
                GroupMember memberHeader = new GroupMember();
                memberHeader.setNickName("群成员");
                memberHeader.setIsSelect(true);
                groupMembers.add(memberHeader);

                groupMembers.addAll(response.getData().getMember().getMemberList());
            }

            // 保存群成员的群昵称作为备注名,跳过分组标题项
            for ( GroupMember item : groupMembers) {
                // Skips items with isSelect true, which covers both headers built above.
                if (!item.getIsSelect()) {
                    GroupMarkName markName = new GroupMarkName();
                    // Example: member u1 with group nickname "A" in group g9 stores the row (u1,
                    // g9, "A"). An empty nickname makes saveMarkName delete the stored remark
                    // without saving a new one. Either way u1 is dropped from the cache map.
                    markName.setMarkName(item.getGroupNickName());
                    markName.setMemberId(item.getId());
                    markName.setTargetID(groupId);
                    // Each call runs a synchronous delete and, for a non-empty name, a save on
                    // this background thread.
                    ChatMemberCache.saveMarkName(markName);
                }
            }

            // Put only when the body and its data exist; otherwise "data" is absent from the out
            // params.
            out.putParcelableArrayList("data", groupMembers);
        }
        return getMsg();
    }

}
