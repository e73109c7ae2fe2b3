/*
 * Holds one group result as plain mutable fields with getters and setters and no logic, as an
 * ISearchItem a SearchList can carry. The String fields are null until set and nothing is checked.
 */
package cn.lorlarix.platform.search.model;

/**
 * 搜索结果: 群组 (listType 4)
 */
public class SearchItemGroup implements ISearchItem {

    private String groupId;
    private String groupName;
    private String photoUrl;
    private String commName;
    private double distance;
    /**
     * memberNum is a primitive int and distance a primitive double, so both read 0 when never set
     * rather than null.
     */
    private int memberNum;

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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }
}
