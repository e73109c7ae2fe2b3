/*
 * Request and response pair for submitting user feedback. Request carries the text, device model,
 * system version and attached images, sent to the feedback-creation path at API version v1.
 * Response holds no payload.
 */
package cn.lorlarix.platform.model.http.other;

import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public interface Feedback {
	class Request implements HttpRequest {
		private String content;// 反馈内容
		private String equipmentModel;// 设备型号
		private String sysVersion;// 系统版本
		/**
		 * The setter stores the caller's list itself, so later changes to that list show up in
		 * this request.
		 */
		private ArrayList<Image> images;// 反馈图片

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getEquipmentModel() {
			return equipmentModel;
		}

		public void setEquipmentModel(String equipmentModel) {
			this.equipmentModel = equipmentModel;
		}

		public String getSysVersion() {
			return sysVersion;
		}

		public void setSysVersion(String sysVersion) {
			this.sysVersion = sysVersion;
		}

		public ArrayList<Image> getImages() {
			return images;
		}

		public void setImages(ArrayList<Image> images) {
			this.images = images;
		}

		@Override
		public String getApiName() {
			return "/lorlarixWeb/feedback/create";
		}

		@Override
		public String getApiVersion() {
			return "v1";
		}
	}

	class Response extends HttpResponse {
		@Override
		public Object getData() {
			return null;
		}

		/**
		 * Returns false without reading the body, and getData above returns null, so nothing from
		 * the reply is kept.
		 */
		@Override
		public boolean onResponseDataParse(String data) {
			return false;
		}
	}
}
