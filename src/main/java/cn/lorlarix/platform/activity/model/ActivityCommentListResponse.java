/*
 * Response for the user's item list, parsed through ApiResponseParser. The payload sits one level
 * down, in Data.activityList.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class ActivityCommentListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    /**
     * Overrides getData with the narrower Data return type, so callers get the typed payload
     * without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private ArrayList<Activity> activityList;

        public ArrayList<Activity> getActivityList() {
            return activityList;
        }

        public void setActivityList(ArrayList<Activity> activityList) {
            this.activityList = activityList;
        }
    }
}
