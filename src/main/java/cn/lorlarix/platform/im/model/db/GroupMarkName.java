/*
 * Maps one row of the group_mark_name table through the column annotations. It pairs a target id
 * and a member id with a mark name. It has accessors only and does no validation.
 */
package cn.lorlarix.platform.im.model.db;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

@Table(name = "group_mark_name")
public class GroupMarkName {

    /**
     * Primitive id column, so it reads 0 until set_id or a load assigns it.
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
