/*
 * Looks up GroupMember rows for each id in "key_ids" and puts the rows found under "data", in
 * input order.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;

import java.util.ArrayList;

/**
 * 用于获取群成员或用户的信息，并不是一一对应的。
 */
public class DBGetMemberListTask extends PluginMsgTask {
    public DBGetMemberListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        Bundle inParams = getMsg().getInParams();
        ArrayList<String> ids = inParams.getStringArrayList("key_ids");

        // Missing or empty ids return early with no "data" entry, so a reader of that key gets
        // null instead of an empty list.
        if (ids == null || ids.isEmpty()) {
            return getMsg();
        }

        DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
        ArrayList<GroupMember> data = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            GroupMember groupMember = db.selector(GroupMember.class)
                    .where("id", "=", ids.get(i)).findFirst();
            // Unknown ids are skipped. For example, ids [a, b] with only b stored give [b], and a
            // single requested id yields zero or one member.
            if (groupMember != null) {
                data.add(groupMember);
            }
        }

        getMsg().getOutParams().putParcelableArrayList("data", data);

        return getMsg();
    }
}
