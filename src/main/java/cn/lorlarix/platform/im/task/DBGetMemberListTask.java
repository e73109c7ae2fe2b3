/*
 * Background task that loads stored members for the ids under key_ids, with one query per id on
 * the id column. It returns them under data in the order of the input ids.
 */
package cn.lorlarix.platform.im.task;

import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;

import java.util.ArrayList;

public class DBGetMemberListTask extends PluginMsgTask {

    public DBGetMemberListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        ArrayList<String> userId = getMsg().getInParams().getStringArrayList("key_ids");
        // A null or empty list puts nothing under data, so a caller reading data gets null.
        if (userId != null && !userId.isEmpty()) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            ArrayList<GroupMember> members = new ArrayList<>();
            for (int i = 0; i < userId.size(); i++) {
                GroupMember member = db.selector(GroupMember.class).where("id", "=", userId.get(i)).findFirst();
                if (member != null) {
                    // Unknown ids are dropped: ids [7, 8, 9] with only 8 stored give a one-item
                    // list.
                    members.add(member);
                }
            }
            getMsg().getOutParams().putParcelableArrayList("data", members);
        }
        return getMsg();
    }
}
