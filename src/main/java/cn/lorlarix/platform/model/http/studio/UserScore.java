/*
 * Plain value holder for a user's score record with value-based equality: equals and hashCode both
 * cover all six fields, so two records match only when every field matches. The object is mutable,
 * so changing a field after storing it in a HashSet, or after using it as a HashMap key, changes
 * its hash and can hide it from lookups.
 */
package cn.lorlarix.platform.model.http.studio;

/**
 * 用户评分记录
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
        if (o == null || getClass() != o.getClass()) return false;

        UserScore userScore1 = (UserScore) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // Float.floatToIntBits in hashCode, so equal objects always hash alike.
        if (Float.compare(userScore1.userScore, userScore) != 0) return false;
        if (userComment != userScore1.userComment) return false;
        if (Float.compare(userScore1.activityScore, activityScore) != 0) return false;
        if (activityComment != userScore1.activityComment) return false;
        if (activityTotalScore != userScore1.activityTotalScore) return false;
        // A null userId equals only another null userId.
        if (userId != null ? !userId.equals(userScore1.userId) : userScore1.userId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from 0 for a null userId, then folds in each field with multiplier 31. For
        // example, userId null, userComment 2 and every other field 0 gives the steps 0, 0, 2, 62,
        // 1922, 59582.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + Float.floatToIntBits(userScore);
        result = 31 * result + userComment;
        result = 31 * result + Float.floatToIntBits(activityScore);
        result = 31 * result + activityComment;
        result = 31 * result + activityTotalScore;
        return result;
    }

}
