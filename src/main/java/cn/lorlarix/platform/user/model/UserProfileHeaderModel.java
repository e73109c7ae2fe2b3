/*
 * Collects the values for a user profile header: name, id, image link, sex, tags, counters,
 * distance, flags and a page name with two topic counts. It is a plain mutable bean with no logic.
 * No field has an initializer, so ints read 0, distance 0.0, booleans false, and Strings and tags
 * null until set.
 */
package cn.lorlarix.platform.user.model;

public class UserProfileHeaderModel {

    private int      certificationStatus;//用户认证状态
    /**
     * Defaults to 0, which a reader cannot tell apart from a real count of zero.
     */
    private int      attentionCount;
    private String   community;     // 所在公区
    private double   distance;

    /**
     * Stored and returned by reference, so the caller and this model share one array.
     */
    private String[] tags;          // 个人标签
    private int      fansCount;
    /**
     * False until set, like hasQR.
     */
    private boolean  hasStudio;
    private String   name;
    private String   userId;
    /**
     * An int here, while Person and UserModel keep sex as a String.
     */
    private int      sex;
    /**
     * Not derived from topicCountPublish and topicCountReply: setting 3 and 4 on those leaves this
     * value at whatever was set, not 7.
     */
    private int      topicCount;
    private int      gratitudePoint;       // 本月收到红包个数
    private int      rank;                 // 本公区收到红包的个数排名
    private String   headImageUrl;
    private boolean  hasQR;
    // 置顶页面需要的字段
    private String   pageName;
    /**
     * Independent of topicCount and topicCountReply; each is set through its own setter.
     */
    private int      topicCountPublish;
    private int      topicCountReply;
    //app参加活动数量
    private int      participateCount;

    /**
     * Returns the stored int with no range check.
     */
    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * Held as a double, as in Person and UserModel.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isHasStudio() {
        return hasStudio;
    }

    public void setHasStudio(boolean hasStudio) {
        this.hasStudio = hasStudio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public boolean isHasQR() {
        return hasQR;
    }

    public void setHasQR(boolean hasQR) {
        this.hasQR = hasQR;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getTopicCountPublish() {
        return topicCountPublish;
    }

    public void setTopicCountPublish(int topicCountPublish) {
        this.topicCountPublish = topicCountPublish;
    }

    public int getTopicCountReply() {
        return topicCountReply;
    }

    public void setTopicCountReply(int topicCountReply) {
        this.topicCountReply = topicCountReply;
    }

    /**
     * An int here, so a value taken from Person's String gratitudePoint must be parsed first.
     */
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

    public int getParticipateCount() {
        return participateCount;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }
}
