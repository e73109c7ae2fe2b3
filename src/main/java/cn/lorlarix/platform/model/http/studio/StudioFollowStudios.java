/*
 * Lists the studios a user follows by reusing the near-studio request and response, adding a user
 * show ID and overriding only the API path.
 */
package cn.lorlarix.platform.model.http.studio;

/**
 * 我订阅的工作室
 */
public interface StudioFollowStudios {
	class Request extends StudioNearStudio.Request {

		private String userShowID;// 用户id

		public String getUserShowID() {
			return userShowID;
		}

		public void setUserShowID(String userShowID) {
			this.userShowID = userShowID;
		}

		@Override
		public String getApiName() {
			return "/lorlarixWeb/studio/followStudios";
		}
	}

	class Response extends StudioNearStudio.Response {
	}
}
