/*
 * Response for a studio home page, parsed with ApiResponseParser as named in its annotation.
 * onResponseDataParse decodes the body as a JSON array and reads its first object. From it, it
 * fills the studio, user score, recent topic images and activity count, plus the latest activity
 * only when that count is positive. getData returns the entity itself, and equals and hashCode
 * cover all five fields.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.platform.model.http.Image;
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
    //近期活动
    private int countOfActivity;
    private Activity activity;

    public Studio getStudio() {
        return studio;
    }

    public void setStudio(Studio studio) {
        this.studio = studio;
    }

    public UserScore getUserScore() {
        return userScore;
    }

    /**
     * 近期图片列表
     */
    public Image[] getTopicImages() {
        return topicImages;
    }

    public int getCountOfActivity() {
        return countOfActivity;
    }

    /**
     * 最近一次活动
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns this, so callers read the parsed fields straight from the response.
     */
    @Override
    public StudioHomeEntity getData() {
        return this;
    }

    @Override
    public boolean onResponseDataParse(String data) {
        try {
            // Takes element 0 of the decoded array; any other elements are ignored.
            JSONObject jData = Sdk.json().decodeArray(data).getJSONObject(0);
            this.studio = jData.getObject("studio", Studio.class);
            this.userScore = jData.getObject("userScore", UserScore.class);
            this.topicImages = jData.getObject("topicImages", Image[].class);
            // getIntValue yields 0 when the key is missing, so a reply without countOfActivity
            // leaves activity unset.
            this.countOfActivity = jData.getIntValue("countOfActivity");
            // For example, countOfActivity 0 skips the activity object even if present, and
            // activity keeps whatever value it already had.
            if (countOfActivity > 0) {
                this.activity = jData.getObject("activity", Activity.class);
            }
            return true;
        } catch (JsonException ex) {
            throw new RuntimeException(ex);
        }
    }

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
