/*
 * Holds one studio result as plain mutable fields with getters and setters and no logic, as an
 * ISearchItem a SearchList can carry. The String fields stay null until set and nothing is
 * validated.
 */
package cn.lorlarix.platform.search.model;

/**
 * 搜索结果: 小匠 (listType 5)
 */
public class SearchItemStudio implements ISearchItem {

    private String id;
    private String name;
    private String backgroundImgUrl;
    private String commName;
    private double distance;
    /**
     * countOfFans is a primitive int and distance a primitive double, so both read 0 when never
     * set.
     */
    private int countOfFans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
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

    public int getCountOfFans() {
        return countOfFans;
    }

    public void setCountOfFans(int countOfFans) {
        this.countOfFans = countOfFans;
    }
}
