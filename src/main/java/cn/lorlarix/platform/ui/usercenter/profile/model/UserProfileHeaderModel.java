/*
 * Plain data holder for the header of a user's profile: id, avatar link, display name, community,
 * distance, a sex code, studio and QR flags, and several topic, follow, fan and gratitude counts.
 * Each of the fifteen fields has one getter and one setter that store or return the value exactly
 * as given, with no checks. Callers therefore own all validation, and any field left unset keeps
 * Java's default of zero, false or null.
 */
package cn.lorlarix.platform.ui.usercenter.profile.model;

public class UserProfileHeaderModel {

    private String userId;

    private String headImageUrl;

    private String name;

    private String community;

    /**
     * Kept as a raw double; this class does no rounding, unit conversion or range check, so
     * formatting for display is left to whoever reads it.
     */
    private double distance;

    /**
     * An int code accepted as is; nothing here limits it to a set of values or gives those values
     * a meaning.
     */
    private int sex;

    private boolean hasStudio;

    private boolean hasQR;

    private int topicCount;

    /**
     * The publish, reply and attention topic counts are stored apart from topicCount, and nothing
     * here keeps topicCount equal to their sum, so whoever fills the model must set each one.
     */
    private int topicCountPublish;
    private int topicCountReply;
    private int topicCountAttention;
    private int attentionCount;
    private int fansCount;
    private int gratitudePoint;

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

    public int getTopicCountAttention() {
        return topicCountAttention;
    }

    public void setTopicCountAttention(int topicCountAttention) {
        this.topicCountAttention = topicCountAttention;
    }

    public int getGratitudePoint() {
        return gratitudePoint;
    }

    public void setGratitudePoint(int gratitudePoint) {
        this.gratitudePoint = gratitudePoint;
    }
}
