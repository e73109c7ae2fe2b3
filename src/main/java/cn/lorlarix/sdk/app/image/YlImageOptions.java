/*
 * Image options that add blur settings to ImageOptions for ImageUrl to turn into URL parameters.
 * Builder takes an ImageSize preset and creates this subclass so its setters can write the blur
 * fields. Two factory methods preset placeholders and shape for avatars and ordinary pictures.
 */
package cn.lorlarix.sdk.app.image;

import android.widget.ImageView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;

/**
 * 图片参数
 *
 */
public class YlImageOptions extends ImageOptions {

	/**
	 * Read by ImageUrl.replaceUrl, which adds blur to the URL only when this flag is true.
	 */
	private boolean blur;

	private int blurRadius, blurSigma;

	protected YlImageOptions() {
	}

	public boolean isBlur() {
		return blur;
	}

	public int getBlurRadius() {
		return blurRadius;
	}

	public int getBlurSigma() {
		return blurSigma;
	}

	/**
	 * 头像
	 */
	public static Builder createAvatarBuilder() {
		return (Builder) new Builder(ImageSize.AVATAR)
				.setFailureDrawableId(R.drawable.bg_avatar_placeholder)
				.setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
				.setCircular(true);
	}

	/**
	 * 通用图片
	 */
	public static Builder createPictureBuilder() {
		return (Builder) new Builder(ImageSize.NORMAL)
				.setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
				.setLoadingDrawableId(R.drawable.bg_pic_placeholder)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 图片参数构建器
	 *
	 */
	public static class Builder extends ImageOptions.Builder {

		@Override
		protected void newImageOptions() {
			// The base builder's options field and this typed field point to the same object, so
			// blur setters change what the base builder returns.
			imageOptions = new YlImageOptions();
			options = imageOptions;
		}

		private YlImageOptions imageOptions;

		public Builder(ImageSize size) {
			setSize(size);
		}

		public void setSize(ImageSize size) {
			// Calls super directly, because this class's int override ignores the size.
			super.setSize(size.Width, size.Height);
		}

		@Override
		public ImageOptions.Builder setSize(int width, int height) {
			// This override only shows a toast in debug builds and discards the values, so sizes
			// must come from ImageSize.
			if (Sdk.app().isDebug()) {
				ToastUtil.show("请使用YlImageOptions#setSize(ImageSize)方法");
			}
			return this;
		}

		/**
		 * 高斯模糊
		 * @param radius 半径
		 * @param sigma 标准方差
		 */
		public Builder setBlur(int radius, int sigma) {
			imageOptions.blur = true;
			imageOptions.blurRadius = radius;
			imageOptions.blurSigma = sigma;
			return this;
		}

		/**
		 * 高斯模糊
		 */
		public Builder setBlur(boolean blur) {
			imageOptions.blur = blur;
			if (blur) {
				// Turning blur on applies the defaults, radius 50 and sigma 20; turning it off
				// resets both to 0.
				setBlur(50, 20);
			} else {
				imageOptions.blurRadius = 0;
				imageOptions.blurSigma = 0;
			}
			return this;
		}
	}
}
