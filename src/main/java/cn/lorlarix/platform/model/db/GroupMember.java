/*
 * Represents a group member that is stored in the group_member table, can be written to an Android
 * Parcel, and is Serializable. Only fields marked with @Column map to table columns. The rest,
 * such as distance, group nickname, studio, rank and selection state, are held only in memory. The
 * Parcel constructor and writeToParcel must stay in the same order, and setPoi keeps the poi array
 * and the longitude and latitude columns in step.
 */
package cn.lorlarix.platform.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

import java.io.Serializable;

/**
 * 群组成员信息。
 */
@Table(name = "group_member")
public class GroupMember implements Parcelable, Serializable {
    private int photoResId;
    private long lastUseTime;//最近使用时间
    @Column(name = "type")
    private String type;// 消息类型：0个人 1组织
    /**
     * _id is a boxed Long and starts null, because no constructor sets it.
     */
    @Column(name = "_id", isId = true)
    private Long _id;
    /**
     * The UNIQUE property applies to this id string, which is distinct from the numeric _id.
     * toString labels this value userId.
     */
    @Column(name = "id", property = "UNIQUE")
    private String id;//用户id值
    @Column(name = "comm_name")
    private String commName;

    /**
     * 经纬度
     * poi=new float[]{longtitude, latitude}
     */
    @Column(name = "comm_longitude")
    private float longitude;
    @Column(name = "comm_latitude")
    private float latitude;
    /**
     * 兴趣标签
     */
    @Column(name = "tags")
    private String tag;
    /**
     * The field initialiser runs for all three constructors, so a new member has sex 0 until
     * setSex changes it.
     */
    @Column(name = "sex")
    private Integer sex = 0;
    /**
     * 用户昵称
     */
    @Column(name = "nick_name")
    private String nickName;
    /**
     * 职业
     */
    @Column(name = "profession")
    private String profession;
    /**
     * 头像
     */
    @Column(name = "photo_url")
    private String photoUrl;
    /**
     * 与我的距离
     */
    private String distance;

    /**
     * 群名片
     */
    private String groupNickName;
    private int groupProfession = 0;

    /**
     * 工作室
     */
    private String studioId;

    private boolean isSelect;

    /**
     * 层级
     */
    private int rank;

    private int gratitudePoint;

    /**
     * These are array forms held in memory. tags is parcelled with writeStringArray, while poi is
     * not written at all and comes back null from a parcel.
     */
    private String[] tags;
    private float[] poi;

    public GroupMember() {

    }

    public int getPhotoResId() {
        return photoResId;
    }

    public void setPhotoResId(int photoResId) {
        this.photoResId = photoResId;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Named getIsSelect rather than isSelect. The flag has no column and is not parcelled, so a
     * parcelled copy comes back unselected.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getGratitudePoint() {
        return gratitudePoint;
    }

    public void setGratitudePoint(int gratitudePoint) {
        this.gratitudePoint = gratitudePoint;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these eleven values cross a parcel. Longitude, latitude, distance, isSelect, rank and
     * the other in-memory fields come back as defaults. _id is written with a presence flag, and sex
     * is unboxed, so it must be non-null before writing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (_id != null ? 1 : 0));
        if (_id != null) {
            dest.writeLong(_id);
        }
        dest.writeString(tag);
        dest.writeStringArray(tags);
        dest.writeString(nickName);
        dest.writeString(profession);
        dest.writeString(type);
        dest.writeString(photoUrl);
        dest.writeString(id);
        dest.writeString(commName);
        dest.writeInt(sex);
        dest.writeInt(gratitudePoint);
    }

    public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {

        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    /**
     * The read order must match writeToParcel field for field. sex is always non-null after this
     * constructor, and _id is null only if it was null when written.
     */
    public GroupMember(Parcel in) {
        // A zero presence byte yields null without reading a long, which matches the writeLong
        // that the write side skips.
        _id = in.readByte() != 0 ? in.readLong() : null;
        tag = in.readString();
        // tags is not yet allocated here, so the array is created from the parcel
        tags = in.createStringArray();
        nickName = in.readString();
        profession = in.readString();
        type = in.readString();
        photoUrl = in.readString();
        id = in.readString();
        commName = in.readString();
        sex = in.readInt();
        gratitudePoint = in.readInt();
    }

    /**
     * Sets only the nickname. sex is 0 from its initialiser, and every other field keeps its
     * default.
     */
    public GroupMember(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // The labels do not follow the field names: id prints _id, messageType prints type, and
        // userId prints id.
        return "GroupMember{" +
                "id=" + _id +
                ", tags='" + tags + '\'' +
                ", nickName='" + nickName + '\'' +
                ", profession='" + profession + '\'' +
                ", messageType='" + type + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", userId='" + id + '\'' +
                ", commName='" + commName + '\'' +
                ", sex=" + sex +
                ", isSelect=" + isSelect +
                '}';
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public int getGroupProfession() {
        return groupProfession;
    }

    public void setGroupProfession(int groupProfession) {
        this.groupProfession = groupProfession;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the stored array itself. setLongitude and setLatitude do not update it, so it can
     * disagree with the two float fields.
     */
    public float[] getPoi() {
        return poi;
    }

    public void setPoi(float[] poi) {
        // Copies the first two elements only when there are at least two. For example, {116.4f,
        // 39.9f} sets longitude 116.4 and latitude 39.9. A null or one-element array leaves both
        // fields unchanged but is still stored as poi.
        if (poi != null && poi.length >= 2) {
            longitude = poi[0];
            latitude = poi[1];
        }
        this.poi = poi;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * distance is held as a String, has no column and is not written to the parcel.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
