/*
 * Value holder for a user id plus scores and comment counts for the user and an activity. Objects
 * compare by every field, and equals and hashCode use the same fields with matching float
 * handling, so they can safely serve as keys in hash-based collections.
 */
package cn.lorlarix.platform.studio.model;

/**
 * 用户、活动的评分，评论
 */
public class UserScore {

    private String userId;
    private float userScore;
    private int userComment;
    private float activityScore;
    private int activityComment;
    private int activityTotalScore;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public int getUserComment() {
        return userComment;
    }

    public void setUserComment(int userComment) {
        this.userComment = userComment;
    }

    public float getActivityScore() {
        return activityScore;
    }

    public void setActivityScore(float activityScore) {
        this.activityScore = activityScore;
    }

    public int getActivityComment() {
        return activityComment;
    }

    public void setActivityComment(int activityComment) {
        this.activityComment = activityComment;
    }

    public int getActivityTotalScore() {
        return activityTotalScore;
    }

    public void setActivityTotalScore(int activityTotalScore) {
        this.activityTotalScore = activityTotalScore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass is never equal to a plain UserScore,
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        UserScore userScore1 = (UserScore) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, which matches the
        // bit comparison that hashCode uses through floatToIntBits.
        return Float.compare(userScore1.userScore, userScore) == 0
                && userComment == userScore1.userComment
                && Float.compare(userScore1.activityScore, activityScore) == 0
                && activityComment == userScore1.activityComment
                && activityTotalScore == userScore1.activityTotalScore
                && !(userId != null ? !userId.equals(userScore1.userId) : userScore1.userId != null);

    }

    @Override
    public int hashCode() {
        // A null userId contributes 0. For example, a null id with every other field zero hashes
        // to 0, because floatToIntBits(0.0f) is 0.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + Float.floatToIntBits(userScore);
        result = 31 * result + userComment;
        result = 31 * result + Float.floatToIntBits(activityScore);
        result = 31 * result + activityComment;
        result = 31 * result + activityTotalScore;
        return result;
    }
}
