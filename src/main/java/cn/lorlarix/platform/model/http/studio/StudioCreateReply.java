/*
 * Request and response for posting a comment on a studio topic. Request sends one StudioComment to
 * the new-comment path, and Response can hold a list of StudioComment objects through setData.
 */
package cn.lorlarix.platform.model.http.studio;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 评论话题
 */
public interface StudioCreateReply {
	class Request implements HttpRequest {
		private StudioComment comment;

		public StudioComment getComment() {
			return comment;
		}

		public void setComment(StudioComment comment) {
			this.comment = comment;
		}

		@Override
		public String getApiName() {
			return "/lorlarixWeb/studio/comment/topic/new";
		}

		@Override
		public String getApiVersion() {
			return "";
		}
	}

	class Response extends HttpResponse {
		private ArrayList<StudioComment> data;

		@Override
		public ArrayList<StudioComment> getData() {
			return data;
		}

		public void setData(ArrayList<StudioComment> data) {
			this.data = data;
		}

		/**
		 * Returns false without reading the body; data stays null unless setData is called.
		 */
		@Override
		public boolean onResponseDataParse(String data) {
			return false;
		}
	}
}
