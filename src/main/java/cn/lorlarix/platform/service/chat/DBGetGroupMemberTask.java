/*
 * Background task that reads one GroupMember matching the "userId" in-param and puts it, or null
 * when nothing matches, under "data".
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;

public class DBGetGroupMemberTask extends PluginMsgTask {
    public DBGetGroupMemberTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        Bundle inParams = getMsg().getInParams();

        String groupId = inParams.getString("groupId");
        String userId = inParams.getString("userId");

        DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);

        // Only the id column is matched, so the row found does not depend on any group value in
        // the params.
        GroupMember data = db.selector(GroupMember.class).where("id", "=", userId).findFirst();

        getMsg().getOutParams().putParcelable("data", data);

        return getMsg();
    }
}
