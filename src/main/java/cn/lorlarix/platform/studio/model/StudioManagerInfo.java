/*
 * Describes a studio as seen by its manager: identity, name, logo, score, certification and
 * comment counters, shop details, tags, community name, summary and an activity comment URL. Every
 * field has a plain getter and setter with no checks. The class defines no equals or hashCode, so
 * two instances compare equal only when they are the same object.
 */
package cn.lorlarix.platform.studio.model;

import java.util.ArrayList;

public class StudioManagerInfo {

    private String studioId;
    private int certificationStatus;
    /**
     * Primitive numeric fields default to 0, or 0.0f for the score, until a setter runs. An
     * unfilled instance therefore reports zero rather than null.
     */
    private float studioScore;
    private String studioName;
    private String studioLogo;
    private int commentCount;

    private String shopName;
    private String shopUrl;
    private String shopTag;
    /**
     * Kept as an int rather than a boolean. The accessors pass the number through unchanged, so
     * callers must interpret its values themselves.
     */
    private int hasUserBusinessAccount;
    
    /**
     * setStudioTags stores the given list reference itself, so later changes to that list show
     * through getStudioTags.
     */
    private ArrayList<String> studioTags;
    private String communityName;
    
    private String summary;
    
    //活动
    private String activityCommentUrl;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public float getStudioScore() {
        return studioScore;
    }

    public void setStudioScore(float studioScore) {
        this.studioScore = studioScore;
    }

    public String getStudioName() {
        return studioName;
    }

    public void setStudioName(String studioName) {
        this.studioName = studioName;
    }

    public String getStudioLogo() {
        return studioLogo;
    }

    public void setStudioLogo(String studioLogo) {
        this.studioLogo = studioLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getHasUserBusinessAccount() {
        return hasUserBusinessAccount;
    }

    public void setHasUserBusinessAccount(int hasUserBusinessAccount) {
        this.hasUserBusinessAccount = hasUserBusinessAccount;
    }

    public String getShopTag() {
        return shopTag;
    }

    public void setShopTag(String shopTag) {
        this.shopTag = shopTag;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public ArrayList<String> getStudioTags() {
        return studioTags;
    }

    public void setStudioTags(ArrayList<String> studioTags) {
        this.studioTags = studioTags;
    }

    public String getActivityCommentUrl() {
        return activityCommentUrl;
    }

    public void setActivityCommentUrl(String activityCommentUrl) {
        this.activityCommentUrl = activityCommentUrl;
    }
}
