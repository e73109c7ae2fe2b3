/*
 * Stores the Group list from "key_data": new groups are inserted, and stored groups that differ
 * are deleted and saved again. If any stored group was replaced, the conversation-list update
 * broadcast is sent once after the whole list.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.Group;
import cn.lorlarix.platform.util.chat.ChatUtil;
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

        Bundle inParams = getMsg().getInParams();
        List<Group> data = inParams.getParcelableArrayList("key_data");
        boolean isUpdated = false;

        if (data != null) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            // Declared outside the loop but reassigned on every pass, in the try or in the catch,
            // so no earlier group's row carries over.
            Group groupInDb = null;
            for (int i = 0; i < data.size(); i++) {
                Group group = data.get(i);

                try {
                    // A failed query counts as a missing row, so that group is saved as new.
                    groupInDb = db.selector(Group.class).where("group_id", "=", group.getGroupId()).findFirst();
                } catch (Exception e) {
                    groupInDb = null;
                    e.printStackTrace();
                }
                if (groupInDb != null) {

                    // Groups equal by Group.equals to the stored row are left untouched and do not
                    // trigger the broadcast.
                    if (!groupInDb.equals(group)) {
                        isUpdated = true;
                        db.delete(groupInDb);
                        db.save(group);
                    }

                } else {
                    // Inserting a new group does not set isUpdated, so a run with only inserts
                    // sends no broadcast.
                    db.save(group);
                }
            }
        }

        if(isUpdated){
            ChatUtil.sendUpdateConversationListBroadcast();
        }

        return getMsg();
    }
}
