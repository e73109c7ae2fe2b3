/*
 * Maps one row of the group_mark_name table, linking a target id and a member id to a mark name,
 * with a plain getter and setter for each column.
 */
package cn.lorlarix.platform.model.db;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

@Table(name = "group_mark_name")
public class GroupMarkName {
    /**
     * As a primitive long, _id reads 0 on a new object until it is set.
     */
    @Column(name = "_id", isId = true)
    private long _id;

    @Column(name = "target_id")
    private String targetID;

    @Column(name = "mark_name")
    private String markName;

    @Column(name = "member_id")
    private String memberId;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
