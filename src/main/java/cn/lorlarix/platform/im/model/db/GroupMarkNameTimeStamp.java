/*
 * Maps a group id to a long time stamp in its own table.
 */
package cn.lorlarix.platform.im.model.db;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

/**
 * 群昵称缓存的时间戳, 每个群一行
 */
@Table(name = "group_mark_name_time_stamp")
public class GroupMarkNameTimeStamp {

    /**
     * The group id is itself the id column, with no separate numeric key, unlike Group.
     */
    @Column(name = "group_id", isId = true)
    private String groupId;

    @Column(name = "time_stamp")
    private long timeStamp;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
