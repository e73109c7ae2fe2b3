/*
 * Background task that looks up one stored member by the userId string in its input and returns it
 * under data.
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;

import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.model.db.GroupMember;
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
        Bundle bundle = getMsg().getInParams();
        bundle.getString("groupId");
        String userId = bundle.getString("userId");
        DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
        // Matches on the id column alone, so the result is the same for any groupId.
        GroupMember contracts = db.selector(GroupMember.class).where("id", "=", userId).findFirst();
        // When no row matches, findFirst yields null and data is put as null.
        getMsg().getOutParams().putParcelable("data", contracts);
        return getMsg();
    }
}
