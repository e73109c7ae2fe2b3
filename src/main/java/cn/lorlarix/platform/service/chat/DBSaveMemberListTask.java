/*
 * Writes each GroupMember from "key_data" to the chat database with one db.replace call per
 * member; nothing is put in the out params.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;

import java.util.List;

public class DBSaveMemberListTask extends PluginMsgTask {
    public DBSaveMemberListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        Bundle inParams = getMsg().getInParams();
        List<GroupMember> data = inParams.getParcelableArrayList("key_data");

        // Null data skips the database. An exception from replace ends the loop and leaves later
        // members unwritten.
        if (data != null) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);


            for (int i = 0; i < data.size(); i++) {

                db.replace(data.get(i));

            }
        }

        return getMsg();
    }
}
