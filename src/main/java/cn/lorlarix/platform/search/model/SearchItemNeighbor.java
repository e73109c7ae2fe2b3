/*
 * Holds one neighbour result as plain mutable fields with getters and setters and no logic, as an
 * ISearchItem a SearchList can carry. The String fields stay null until set and nothing is
 * checked.
 */
package cn.lorlarix.platform.search.model;

/**
 * 搜索结果: 邻居 (listType 3)
 */
public class SearchItemNeighbor implements ISearchItem {

    private String id;
    private String nickName;
    private String photoUrl;
    /**
     * sex is an int code that this class does not interpret; it reads 0 when never set.
     */
    private int sex;
    /**
     * A second String id kept next to id; this class does no lookup with it and leaves it null
     * when unset.
     */
    private String studioId;
    private String commName;
    private double distance;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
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
}
