/*
 * Background task that loads stored groups by id. It reads the id list under key_ids, queries the
 * group_id column once per id, and returns the groups found under data.
 */
package cn.lorlarix.platform.im.task;

import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.model.db.Group;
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
        ArrayList<String> groupIds = getMsg().getInParams().getStringArrayList("key_ids");
        // A null or empty id list leaves data unset rather than putting an empty list.
        if (groupIds != null && !groupIds.isEmpty()) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            ArrayList<Group> groups = new ArrayList<>();
            for (int i = 0; i < groupIds.size(); i++) {
                Group group = db.selector(Group.class).where("group_id", "=", groupIds.get(i)).findFirst();
                if (group != null) {
                    // Missing ids are skipped. For ids [a, b, c] with only a and c stored, data
                    // holds two groups, so positions no longer line up with the input.
                    groups.add(group);
                }
            }
            getMsg().getOutParams().putParcelableArrayList("data", groups);
        }
        return getMsg();
    }
}
