/*
 * Response model for deleting an activity comment; its nested Data carries the tips text that the
 * holders show as a toast once the delete succeeds.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class ActivityCommentDeleteResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse
{
	/**
	 * Returns false without reading dataStr.
	 */
	@Override
	public boolean onResponseDataParse(String dataStr)
	{
		return false;
	}

	private Data data;

	@Override
	public Data getData() {
		return this.data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data
	{
		String tips;

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}
	}

}
