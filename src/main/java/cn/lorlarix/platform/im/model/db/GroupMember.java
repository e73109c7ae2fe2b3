/*
 * Profile of one member. Part of its fields map to group_member columns, and it can also travel as
 * a Parcelable or through Serializable. The Parcel path writes and reads the same eleven fields in
 * one fixed order, from _id through gratitudePoint. Every other field comes back at its default
 * after parceling. setPoi is the one setter with a side effect: it can also update the stored
 * longitude and latitude.
 */
package cn.lorlarix.platform.im.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

import java.io.Serializable;

/**
 * 组成员
 */
@Table(name = "group_member")
public class GroupMember implements Parcelable, Serializable {

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array whose slots
     * are all null.
     */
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
     * Boxed Long, so it can be null and still round-trip through writeValue and readValue.
     */
    @Column(name = "_id", isId = true)
    private Long _id;
    //标签
    @Column(name = "tags")
    private String tag;
    //昵称
    @Column(name = "nick_name")
    private String nickName;
    //专业
    @Column(name = "profession")
    private String profession;
    //组成员类型
    @Column(name = "type")
    private String type;
    //用户头像地址
    @Column(name = "photo_url")
    private String photoUrl;
    //用户ID
    @Column(name = "id", property = "UNIQUE")
    private String id;
    @Column(name = "comm_name")
    private String commName;
    //选择状态
    private boolean isSelect;
    //性别
    @Column(name = "sex")
    private Integer sex = 0;

    /**
     * Not a column, and kept separately from the tag string; setTag and setTags each change only
     * their own field.
     */
    private String[] tags;
    //最后使用时间戳
    private long lastUseTime;

    /**
     * Neither a column nor parceled, like lastUseTime, groupNickName, distance, poi,
     * gratitude-independent rank and studioId below.
     */
    private int photoResId;

    /**
     * 组成员备注 即在群中显示的名称
     */
    private String groupNickName;

    private String distance;
    private float[] poi;

    /**
     * Column that setPoi fills from poi[0]; latitude below takes poi[1].
     */
    @Column(name = "comm_longitude")
    private float longitude;

    @Column(name = "comm_latitude")
    private float latitude;
    //感恩值
    private int gratitudePoint;
    //个人群专业
    private int groupProfession = 0;
    private int rank;
    private String studioId;

    /**
     * Leaves sex and groupProfession at 0 and every other field null, false or 0.
     */
    public GroupMember() {
    }

    /**
     * Reads must stay in exactly the order writeToParcel writes; inserting a field on one side
     * only shifts every later read.
     */
    public GroupMember(Parcel source) {
        this._id = (Long) source.readValue(Long.class.getClassLoader());
        this.tag = source.readString();
        // Pairs with writeStringArray, so a null tags array comes back null.
        this.tags = source.createStringArray();
        this.nickName = source.readString();
        this.profession = source.readString();
        this.type = source.readString();
        this.photoUrl = source.readString();
        this.id = source.readString();
        this.commName = source.readString();
        // The int read is boxed, so sex is never null after unparceling.
        this.sex = source.readInt();
        this.gratitudePoint = source.readInt();
    }

    /**
     * Only nickName is set and _id stays null until set_id is called.
     */
    public GroupMember(String nickName) {
        this.nickName = nickName;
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
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes sex, so a null value throws NullPointerException.
        dest.writeValue(_id);
        // Fields written from here on follow the constructor's read order one for one; adding a
        // parceled field needs the same position on both sides.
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

    @Override
    public String toString() {
        // The label id shows _id, userId shows id and messageType shows type. tags is an array, so
        // concatenation prints its default object form rather than its elements.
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

    public float[] getPoi() {
        return poi;
    }

    public void setPoi(float[] poi) {
        // Coordinates change only for an array of two or more values. For example {120.5f, 30.25f}
        // sets longitude to 120.5 and latitude to 30.25, while a null or one-element array leaves
        // both as they were.
        if (poi != null && poi.length >= 2) {
            this.longitude = poi[0];
            this.latitude = poi[1];
        }
        // The array is stored even when it is null or too short to set the coordinates, and getPoi
        // returns this same reference.
        this.poi = poi;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
