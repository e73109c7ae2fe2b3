/*
 * Response model pairing one Activity with a list of its comments, wrapped in a nested Data object
 * that is read back through getData.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class ActivityInfoCommentListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse
{
	public void setData(Data data) {
		this.data = data;
	}

	private Data data;

	@Override
	public Data getData() {
		return this.data;
	}

	/**
	 * Ignores its argument and returns false; within this class, data changes only through
	 * setData.
	 */
	@Override
	public boolean onResponseDataParse(String data) {
		return false;
	}

	public static class Data
	{
		private Activity activity;

		/**
		 * Held separately from the commentList field inside the activity.
		 */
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
