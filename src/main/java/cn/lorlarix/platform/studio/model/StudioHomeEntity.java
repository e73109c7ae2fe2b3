/*
 * Holds the parsed studio home page: the studio, a user score, topic images, an activity comment,
 * activity counters, action configs and two URLs. The response returns itself from getData, so
 * callers read the fields directly once onResponseDataParse has filled them from the first element
 * of the JSON array. equals and hashCode cover the same five fields: studio, userScore,
 * topicImages, countOfActivity and activity.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

@HttpResponse(parser = ApiResponseParser.class)
public class StudioHomeEntity extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Studio studio;

    private UserScore userScore;
    private Image[] topicImages;
    private ActivityComment activityComment;
    private int countOfActivity;
    private Activity activity;
    private StudioHomeActionConfig[] studioHomeActionConfig;
    private String commodityListUrl;
    private int activityNum;
    /**
     * onResponseDataParse does not read this key; it is set through setActivityCommentUrl.
     */
    private String activityCommentUrl;

    public Studio getStudio() {
        return studio;
    }

    public void setStudio(Studio studio) {
        this.studio = studio;
    }

    public UserScore getUserScore() {
        return userScore;
    }

    public Image[] getTopicImages() {
        return topicImages;
    }

    public int getCountOfActivity() {
        return countOfActivity;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityComment getActivityComment() {
        return activityComment;
    }

    public void setActivityComment(ActivityComment activityComment) {
        this.activityComment = activityComment;
    }

    public StudioHomeActionConfig[] getStudioHomeActionConfig() {
        return studioHomeActionConfig;
    }

    public void setStudioHomeActionConfig(StudioHomeActionConfig[] studioHomeActionConfig) {
        this.studioHomeActionConfig = studioHomeActionConfig;
    }

    public String getCommodityListUrl() {
        return commodityListUrl;
    }

    public void setCommodityListUrl(String commodityListUrl) {
        this.commodityListUrl = commodityListUrl;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public String getActivityCommentUrl() {
        return activityCommentUrl;
    }

    public void setActivityCommentUrl(String activityCommentUrl) {
        this.activityCommentUrl = activityCommentUrl;
    }

    /**
     * Returns this rather than a separate payload, because the fields are parsed onto the response
     * object itself.
     */
    @Override
    public StudioHomeEntity getData() {
        return this;
    }

    @Override public boolean onResponseDataParse(String data) {
        try {
            // Reads every field from the first element of the decoded array; any later elements
            // are ignored.
            JSONObject jData = Sdk.json().decodeArray(data).getJSONObject(0);

            studio = jData.getObject("studio", Studio.class);
            userScore = jData.getObject("userScore", UserScore.class);
            topicImages = jData.getObject("topicImages", Image[].class);
            activityComment = jData.getObject("activityComment", ActivityComment.class);
            // getIntValue yields 0 when the key is missing, so countOfActivity and activityNum
            // fall back to 0 instead of failing.
            countOfActivity = jData.getIntValue("countOfActivity");
            studioHomeActionConfig = jData.getObject("studioHomeActionConfig", StudioHomeActionConfig[].class);
            activityNum = jData.getIntValue("activityNum");
            commodityListUrl = jData.getString("commodityListUrl");
            // activity is read only when countOfActivity is above zero. With a count of 0 the
            // field keeps its previous value, which is null on a fresh instance, even if the JSON
            // contains an activity object.
            if(countOfActivity>0){
                activity = jData.getObject("activity", Activity.class);
            }
            return true;
        } catch (JsonException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares countOfActivity first, then studio, userScore, topicImages (element order matters)
     * and activity. The other fields, including the URLs and action configs, do not affect
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudioHomeEntity that = (StudioHomeEntity) o;

        if (countOfActivity != that.countOfActivity) return false;
        if (studio != null ? !studio.equals(that.studio) : that.studio != null) return false;
        if (userScore != null ? !userScore.equals(that.userScore) : that.userScore != null) return false;
        if (!Arrays.equals(topicImages, that.topicImages)) return false;
        return !(activity != null ? !activity.equals(that.activity) : that.activity != null);

    }

    @Override
    public int hashCode() {
        int result = studio != null ? studio.hashCode() : 0;
        result = 31 * result + (userScore != null ? userScore.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(topicImages);
        result = 31 * result + countOfActivity;
        result = 31 * result + (activity != null ? activity.hashCode() : 0);
        return result;
    }
}
