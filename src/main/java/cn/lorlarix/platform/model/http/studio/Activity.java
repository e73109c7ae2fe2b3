/*
 * Recent studio activity: a name, a short introduction and an array of background images, each
 * BgImage wrapping one URL string. equals and hashCode compare the two strings with null allowed,
 * and compare the image array element by element through BgImage's own equals and hashCode. Two
 * Activity objects built from the same values therefore compare equal.
 */
package cn.lorlarix.platform.model.http.studio;

import java.util.Arrays;

/**
 * 近期活动
 */
public class Activity {
	/**
	 * 活动标题
	 */
	private String activityName;
	/**
	 * 活动简介
	 */
	private String activityIntro;

	/**
	 * 活动背景临时地址数组
	 */
	private BgImage[] bgImages;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}

	public BgImage[] getBgImages() {
		return bgImages;
	}

	public void setBgImages(BgImage[] bgImages) {
		this.bgImages = bgImages;
	}

	@Override
	public int hashCode() {
		// Null fields add 0, and each step multiplies by 31 before adding the next field.
		int result = activityName != null ? activityName.hashCode() : 0;
		result = 31 * result + (activityIntro != null ? activityIntro.hashCode() : 0);
		// Arrays.hashCode gives 0 for a null array and combines each element's hashCode, matching
		// Arrays.equals below.
		result = 31 * result + Arrays.hashCode(bgImages);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Activity activity = (Activity) o;

		if (activityName != null ? !activityName.equals(activity.activityName) : activity.activityName != null)
			return false;

		if (activityIntro != null ? !activityIntro.equals(activity.activityIntro) : activity.activityIntro != null)
			return false;
		return Arrays.equals(bgImages, activity.bgImages);

	}

	public static class BgImage {
		/**
		 * 活动背景图
		 */
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public int hashCode() {
			return url != null ? url.hashCode() : 0;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			BgImage bgImage = (BgImage) o;

			// Double negation: true when both URLs are null or both are equal strings.
			return !(url != null ? !url.equals(bgImage.url) : bgImage.url != null);

		}

	}
}
