/*
 * Holds a group record stored in the chat_group table and passed between Android components as a
 * Parcelable. The parcel constructor reads fields in the same order writeToParcel writes them, and
 * equals and hashCode compare two copies of a group's data.
 */
package cn.lorlarix.platform.im.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

/**
 * 群组（本地缓存）
 */
@Table(name = "chat_group")
public class Group implements Parcelable {

    /**
     * Android uses CREATOR to rebuild Group objects from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {

        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Local row id, separate from the server group id; equals leaves it out.
     */
    @Column(name = "_id", isId = true)
    private long _id;
    //群ID
    @Column(name = "group_id", property = "UNIQUE")
    private String groupId;
    //群名称
    @Column(name = "group_name")
    private String groupName;
    //群头像
    @Column(name = "group_photo_url")
    private String groupPhotoUrl;
    //所在小区
    @Column(name = "comm_name")
    private String commName;
    //成员数
    @Column(name = "count")
    private int count;

    public Group() {
    }

    public Group(Parcel source) {
        // Reads must follow the order of writeToParcel: a long, then four strings, then an int; a
        // new field has to be added at the same position in both places.
        _id = source.readLong();
        groupId = source.readString();
        groupName = source.readString();
        groupPhotoUrl = source.readString();
        commName = source.readString();
        count = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupPhotoUrl);
        dest.writeString(commName);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 比较群资料（不含 _id），用于判断缓存是否需要更新
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Group)) {
            return false;
        }
        Group g = (Group) o;
        // TextUtils.equals treats two nulls as equal, so a null field matches only another null in
        // that field.
        return count == g.count && TextUtils.equals(groupId, g.groupId) && TextUtils.equals(groupName, g.groupName)
                && TextUtils.equals(groupPhotoUrl, g.groupPhotoUrl) && TextUtils.equals(commName, g.commName);
    }

    @Override
    public int hashCode() {
        // Hashes only groupId, which stays consistent with equals because equal groups share a
        // groupId; two records for the same group with counts 5 and 6 are unequal yet share a
        // hash, and a null groupId hashes to 0.
        return groupId == null ? 0 : groupId.hashCode();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPhotoUrl() {
        return groupPhotoUrl;
    }

    public void setGroupPhotoUrl(String groupPhotoUrl) {
        this.groupPhotoUrl = groupPhotoUrl;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
