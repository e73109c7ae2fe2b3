/*
 * Background task that looks up Group rows for each group id in "key_ids" and puts the rows found
 * under "data", in input order.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.Group;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;

import java.util.ArrayList;

public class DBGetGroupListTask extends PluginMsgTask {
    public DBGetGroupListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        Bundle inParams = getMsg().getInParams();
        ArrayList<String> ids = inParams.getStringArrayList("key_ids");

        // A missing or empty id list returns with no "data" entry, so a reader of that key gets
        // null rather than an empty list.
        if (ids == null || ids.isEmpty()) {
            return getMsg();
        }

        DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
        ArrayList<Group> data = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            Group group = db.selector(Group.class)
                            .where("group_id", "=", ids.get(i)).findFirst();
            // Ids with no row are skipped, so the result can be shorter than the input and
            // positions need not line up with ids.
            if (group != null) {
                data.add(group);
            }
        }

        getMsg().getOutParams().putParcelableArrayList("data", data);
        return getMsg();
    }
}
