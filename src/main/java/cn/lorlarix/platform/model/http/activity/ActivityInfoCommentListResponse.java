/*
 * Response type that the class annotation ties to ApiResponseParser. Its payload pairs one
 * Activity with a list of ActivityComment objects, and onResponseDataParse returns false without
 * reading its input.
 */
package cn.lorlarix.platform.model.http.activity;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class ActivityInfoCommentListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {


    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public boolean onResponseDataParse(String dataString) {
        return false;
    }

    /**
     * Holds the activity and its comments side by side. This list is separate from Activity's own
     * commentList, and nothing here copies one into the other.
     */
    public static class Data {
        private Activity activity;
        private ArrayList<ActivityComment> commentList;

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public ArrayList<ActivityComment> getCommentList() {
            return commentList;
        }

        public void setCommentList(ArrayList<ActivityComment> commentList) {
            this.commentList = commentList;
        }

    }


}
