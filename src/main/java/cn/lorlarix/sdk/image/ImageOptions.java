/*
 * Holds the settings for one image load in two groups: decode settings (size, crop, radius,
 * square, circular, auto-rotate, bitmap config) and display settings (loading and failure
 * drawables, scale types, fade-in). Only the decode settings take part in equals, hashCode and
 * toString, so options that differ only in how the image is shown compare equal. Builder writes
 * straight into a single ImageOptions and build returns that same object, so setter calls made
 * after build change options already in use.
 */
package cn.lorlarix.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载参数: 尺寸 (>0 目标尺寸, 0 按控件或屏幕, -1 原图), 裁剪, 圆角, 圆形, 占位图
 */
public class ImageOptions {

    private int width = 0;
    private int height = 0;
    private boolean crop = false;
    private int radius = 0;
    private boolean square = false;
    private boolean circular = false;
    private boolean autoRotate = false;
    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha channel.
     */
    private Bitmap.Config config = Bitmap.Config.RGB_565;

    private int loadingDrawableId = 0;
    private int failureDrawableId = 0;
    private Drawable loadingDrawable = null;
    private Drawable failureDrawable = null;
    /**
     * True by default, so the loading drawable replaces whatever the view showed before.
     */
    private boolean forceLoadingDrawable = true;
    private ImageView.ScaleType placeholderScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean fadeIn = false;

    protected ImageOptions() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    boolean isCrop() {
        return crop;
    }

    int getRadius() {
        return radius;
    }

    boolean isSquare() {
        return square;
    }

    boolean isCircular() {
        return circular;
    }

    boolean isAutoRotate() {
        return autoRotate;
    }

    Bitmap.Config getConfig() {
        return config;
    }

    /**
     * An explicit drawable wins over the id. The id is resolved once, only when it is above 0, and
     * the result is kept in this object for later calls.
     */
    Drawable getLoadingDrawable(Context context) {
        if (loadingDrawable == null && loadingDrawableId > 0) {
            loadingDrawable = context.getResources().getDrawable(loadingDrawableId);
        }
        return loadingDrawable;
    }

    /**
     * Resolved the same way as the loading drawable: explicit drawable first, then a positive id,
     * kept after the first lookup.
     */
    Drawable getFailureDrawable(Context context) {
        if (failureDrawable == null && failureDrawableId > 0) {
            failureDrawable = context.getResources().getDrawable(failureDrawableId);
        }
        return failureDrawable;
    }

    boolean isForceLoadingDrawable() {
        return forceLoadingDrawable;
    }

    ImageView.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    boolean isFadeIn() {
        return fadeIn;
    }

    /**
     * Equal when the decoded bitmap would be the same (memory cache key).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageOptions that = (ImageOptions) o;
        // Compares exactly the decode fields; drawables, scale types, forceLoadingDrawable and
        // fadeIn are ignored.
        return width == that.width && height == that.height && crop == that.crop && radius == that.radius
                && square == that.square && circular == that.circular && autoRotate == that.autoRotate
                && config == that.config;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal options always hash alike; a null config
        // contributes 0.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (crop ? 1 : 0);
        result = 31 * result + radius;
        result = 31 * result + (square ? 1 : 0);
        result = 31 * result + (circular ? 1 : 0);
        result = 31 * result + (autoRotate ? 1 : 0);
        result = 31 * result + (config != null ? config.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The default options give "_0_0_false_0_false_false_false_RGB_565".
        return "_" + width + "_" + height + "_" + crop + "_" + radius + "_" + square + "_" + circular + "_" + autoRotate + "_" + config;
    }

    public static class Builder {

        /**
         * The one instance every setter writes to; build returns it without copying.
         */
        protected ImageOptions options;

        public Builder() {
            newImageOptions();
        }

        /**
         * A subclass of Builder can override this to create a different ImageOptions instance.
         */
        protected void newImageOptions() {
            options = new ImageOptions();
        }

        public ImageOptions build() {
            return options;
        }

        /**
         * Width and height are used as given. In ImageManagerImpl a 0 in either one makes both
         * automatic, while -1 keeps the original size.
         */
        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        /**
         * Crops the decoded image to the set size (centre).
         */
        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setSquare(boolean square) {
            options.square = square;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        /**
         * Turns the image upright from its EXIF orientation.
         */
        public Builder setAutoRotate(boolean autoRotate) {
            options.autoRotate = autoRotate;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            options.config = config;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setLoadingDrawable(Drawable loadingDrawable) {
            options.loadingDrawable = loadingDrawable;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setFailureDrawable(Drawable failureDrawable) {
            options.failureDrawable = failureDrawable;
            return this;
        }

        /**
         * Shows the loading drawable even over an image the view already shows.
         */
        public Builder setForceLoadingDrawable(boolean forceLoadingDrawable) {
            options.forceLoadingDrawable = forceLoadingDrawable;
            return this;
        }

        public Builder setPlaceholderScaleType(ImageView.ScaleType placeholderScaleType) {
            options.placeholderScaleType = placeholderScaleType;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            options.fadeIn = fadeIn;
            return this;
        }
    }
}
