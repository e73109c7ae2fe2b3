/*
 * Plain holder for a review summary: the review count, the overall score, a link to the full list,
 * and the newest review's text, time and author details; every value is set and read as is.
 */
package cn.lorlarix.platform.studio.model;

/**
 * 工作室的口碑摘要：评价数、评分与最新一条评价
 */
public class ActivityComment {
    private int commentNum;
    /**
     * Kept as text, unlike the int count beside it, so parse it before any arithmetic or
     * comparison.
     */
    private String score;
    private String commentUrl;
    private String commentContent;
    /**
     * A long with no unit or conversion applied in this class; it is 0 when never set.
     */
    private long commentTime;
    private String userName;
    private String userCommunity;
    private String userAvatar;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCommunity() {
        return userCommunity;
    }

    public void setUserCommunity(String userCommunity) {
        this.userCommunity = userCommunity;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
