/*
 * Background task that stores the groups under key_data. Each group is looked up by group_id: an
 * absent group is saved, and a stored group that differs is deleted and saved again. When any
 * stored group changed, it sends one conversation-list update broadcast.
 */
package cn.lorlarix.platform.im.task;

import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.db.Group;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;

import java.util.List;

public class DBSaveGroupListTask extends PluginMsgTask {

    public DBSaveGroupListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        List<Group> data = getMsg().getInParams().getParcelableArrayList("key_data");
        boolean hasModify = false;
        if (data != null) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            for (int i = 0; i < data.size(); i++) {
                Group group = data.get(i);
                Group tmp = null;
                try {
                    // A failed lookup is only logged and treated as no stored row, so the group is
                    // saved as new.
                    tmp = db.selector(Group.class).where("group_id", "=", group.getGroupId()).findFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tmp != null) {
                    // 如果数据改变了，替换旧记录
                    if (!tmp.equals(group)) {
                        hasModify = true;
                        db.delete(tmp);
                        db.save(group);
                    }
                } else {
                    db.save(group);
                }
            }
        }
        // New groups alone never trigger the broadcast. A batch of two new groups and one
        // unchanged group sends none, while any number of changed groups sends one broadcast for
        // the whole batch.
        if (hasModify) {
            ChatUtil.sendUpdateConversationListBroadcast();
        }
        return getMsg();
    }
}
