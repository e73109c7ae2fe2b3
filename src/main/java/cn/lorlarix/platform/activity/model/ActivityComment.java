/*
 * Holds one review of an item as a bean: the reviewer, their community and distance, the time, the
 * score and text, and the attached images. Each field is private and reached through a getter and
 * setter pair. Because the class is Serializable, every field type must serialize too, so the
 * images list depends on Image and on the List implementation supporting it.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.platform.commons.model.Image;

import java.io.Serializable;
import java.util.List;

/**
 * 一条商品评价 (邻里口碑)
 */
public class ActivityComment implements Serializable {
    /**
     * Review id. The single-item review list pages by passing the last review id of the previous
     * page as lastId.
     */
    private String id;
    private String userId;
    private String userNickName;
    private String userPhotoUrl;
    /**
     * Unset primitive fields keep their Java defaults (0, 0.0, 0L, 0f), so a zero here can mean
     * either a real zero or a missing value.
     */
    private int userSex;
    private String commName;
    private double distance;
    private long createTime;
    private float score;
    private String content;
    /**
     * May be null as well as empty, because nothing here sets it to an empty list; check it before
     * iterating.
     */
    private List<Image> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }
}
