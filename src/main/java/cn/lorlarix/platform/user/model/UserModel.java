/*
 * Holds a basic user record: ids, names, photo links, profession, sex, studio id, tags, distance
 * and two registration longs. It is a plain mutable bean with no logic and no defaults beyond
 * Java's, so Strings stay null and numbers zero until set.
 */
package cn.lorlarix.platform.user.model;

public class UserModel {

    private String   comids;
    private String   commName;
    private double   distance;
    private String   id;
    private String   nickName;
    private String   photoUrl;
    /**
     * Independent of photoUrl; setting one never fills the other.
     */
    private String   photoUrlJPG;
    private String   profession;
    /**
     * registerDate and registerDateLong are separate longs with separate setters, and nothing
     * copies one into the other, so readers must know which one was filled.
     */
    private long     registerDate;
    private long     registerDateLong;
    /**
     * Held as a String here, unlike the int sex in UserListModel and UserProfileHeaderModel.
     */
    private String   sex;
    private String   studioId;
    /**
     * Stored and returned by reference, so a caller that edits the returned array changes this
     * model.
     */
    private String[] tags;

    public String getComids() {
        return comids;
    }

    public void setComids(String comids) {
        this.comids = comids;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrlJPG() {
        return photoUrlJPG;
    }

    public void setPhotoUrlJPG(String photoUrlJPG) {
        this.photoUrlJPG = photoUrlJPG;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    public long getRegisterDateLong() {
        return registerDateLong;
    }

    public void setRegisterDateLong(long registerDateLong) {
        this.registerDateLong = registerDateLong;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
