/*
 * Holds one user list entry: an id, a name and header link, sex, rank, community, tags, counters,
 * a checked flag and the int and boolean settings viewType, headIcon and showDivider. It is a
 * plain mutable bean with no logic, and its getters return stored values and references as they
 * are. Only showDivider starts differently from Java's default value.
 */
package cn.lorlarix.platform.user.model;

public class UserListModel {

    private String  content;
    private String  id;
    private String  name;
    private String  headUrl;
    /**
     * An int here, while Person and UserModel hold sex as a String.
     */
    private int     sex;
    private int     rank;
    private String  community;
    /**
     * C-style array declaration, the same type as String[]; it is stored and returned by
     * reference, so callers share one array.
     */
    private String  tags[];
    /**
     * Typed as Object, so readers must cast to whatever type the setter was given.
     */
    private Object  summaryData;
    /**
     * The explicit 0 equals Java's default, so this and headIcon start at 0 either way.
     */
    private int     viewType            = 0;
    private int     headIcon            = 0;
    private int     gratitudePoint;
    private boolean hasStudio;
    private boolean isChecked;
    /**
     * Starts true, so a new entry reports showDivider true until setShowDivider(false) is called.
     */
    private boolean showDivider         = true;
    private int     certificationStatus = 0;//认证状态 0未认证，1已认证，2认证中

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isHasStudio() {
        return hasStudio;
    }

    public void setHasStudio(boolean hasStudio) {
        this.hasStudio = hasStudio;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getGratitudePoint() {
        return gratitudePoint;
    }

    public void setGratitudePoint(int gratitudePoint) {
        this.gratitudePoint = gratitudePoint;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public Object getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(Object summaryData) {
        this.summaryData = summaryData;
    }

    /**
     * Returns the stored int with no range check against the three states in the field comment.
     */
    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }
}
