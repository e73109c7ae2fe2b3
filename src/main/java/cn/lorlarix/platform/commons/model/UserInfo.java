package cn.lorlarix.platform.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lorlarix.platform.user.model.StudioConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的资料，在 user_center/get_user_info、user_center/set_user_info 与页面之间传递
 */
public class UserInfo implements Parcelable {
    private String userId;
    private String nickName;
    private String avatar;
    private int sex;
    private String sign;
    private String profession;
    private String address;
    private String email;
    private String zone;
    private String hourse;
    private String studioId;
    private String studioName;
    private String[] tags;
    private int attStudioCount;
    private int joinGroupCount;
    private String studioScore;
    private List<StudioConfigItem> studioConfig;
    private int participateCount;
    private int postCount;
    private int replyCount;
    private String registerTime;
    private String telephone;
    private long birthday;
    private int attentionCount;
    private int attentionPersonCount;
    private int fansCount;
    private double distance;
    private int gratitudePoint;
    private int studioCommentCount;
    private int totalPostCount;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        sign = in.readString();
        profession = in.readString();
        address = in.readString();
        email = in.readString();
        zone = in.readString();
        hourse = in.readString();
        studioId = in.readString();
        studioName = in.readString();
        tags = in.createStringArray();
        attStudioCount = in.readInt();
        joinGroupCount = in.readInt();
        studioScore = in.readString();
        studioConfig = new ArrayList<>();
        in.readList(studioConfig, StudioConfigItem.class.getClassLoader());
        participateCount = in.readInt();
        postCount = in.readInt();
        replyCount = in.readInt();
        registerTime = in.readString();
        telephone = in.readString();
        birthday = in.readLong();
        attentionCount = in.readInt();
        attentionPersonCount = in.readInt();
        fansCount = in.readInt();
        distance = in.readDouble();
        gratitudePoint = in.readInt();
        studioCommentCount = in.readInt();
        totalPostCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeString(sign);
        dest.writeString(profession);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(zone);
        dest.writeString(hourse);
        dest.writeString(studioId);
        dest.writeString(studioName);
        dest.writeStringArray(tags);
        dest.writeInt(attStudioCount);
        dest.writeInt(joinGroupCount);
        dest.writeString(studioScore);
        dest.writeList(studioConfig);
        dest.writeInt(participateCount);
        dest.writeInt(postCount);
        dest.writeInt(replyCount);
        dest.writeString(registerTime);
        dest.writeString(telephone);
        dest.writeLong(birthday);
        dest.writeInt(attentionCount);
        dest.writeInt(attentionPersonCount);
        dest.writeInt(fansCount);
        dest.writeDouble(distance);
        dest.writeInt(gratitudePoint);
        dest.writeInt(studioCommentCount);
        dest.writeInt(totalPostCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getHourse() {
        return hourse;
    }

    public void setHourse(String hourse) {
        this.hourse = hourse;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public String getStudioName() {
        return studioName;
    }

    public void setStudioName(String studioName) {
        this.studioName = studioName;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getAttStudioCount() {
        return attStudioCount;
    }

    public void setAttStudioCount(int attStudioCount) {
        this.attStudioCount = attStudioCount;
    }

    public int getJoinGroupCount() {
        return joinGroupCount;
    }

    public void setJoinGroupCount(int joinGroupCount) {
        this.joinGroupCount = joinGroupCount;
    }

    public String getStudioScore() {
        return studioScore;
    }

    public void setStudioScore(String studioScore) {
        this.studioScore = studioScore;
    }

    public List<StudioConfigItem> getStudioConfig() {
        return studioConfig;
    }

    public void setStudioConfig(List<StudioConfigItem> studioConfig) {
        this.studioConfig = studioConfig;
    }

    public int getParticipateCount() {
        return participateCount;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getAttentionPersonCount() {
        return attentionPersonCount;
    }

    public void setAttentionPersonCount(int attentionPersonCount) {
        this.attentionPersonCount = attentionPersonCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getGratitudePoint() {
        return gratitudePoint;
    }

    public void setGratitudePoint(int gratitudePoint) {
        this.gratitudePoint = gratitudePoint;
    }

    public int getStudioCommentCount() {
        return studioCommentCount;
    }

    public void setStudioCommentCount(int studioCommentCount) {
        this.studioCommentCount = studioCommentCount;
    }

    public int getTotalPostCount() {
        return totalPostCount;
    }

    public void setTotalPostCount(int totalPostCount) {
        this.totalPostCount = totalPostCount;
    }
}
