/*
 * Background task that writes each member under key_data through db.replace, one call per member.
 * It does no comparison against the stored row, unlike DBSaveGroupListTask, and a null list writes
 * nothing.
 */
package cn.lorlarix.platform.im.task;

import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.model.db.GroupMember;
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
        List<GroupMember> data = getMsg().getInParams().getParcelableArrayList("key_data");
        if (data != null) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            for (int i = 0; i < data.size(); i++) {
                // A failing replace throws out of doBackground, so the members after it are not
                // written.
                db.replace(data.get(i));
            }
        }
        return getMsg();
    }
}
