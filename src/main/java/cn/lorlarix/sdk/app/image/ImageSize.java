/*
 * Preset target sizes in pixels, converted from dp when the enum is initialized; SCREEN_SIZE takes
 * the screen size at that moment. RAW (-1) and AUTO (0) are markers; ImageUrl adds size parameters
 * only when both sides are above 0, so these two request no resizing.
 */
package cn.lorlarix.sdk.app.image;

import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 图片尺寸
 *
 */
public enum ImageSize {
    /** 头像 60 * 60 */
    AVATAR(DensityUtil.dip2px(60), DensityUtil.dip2px(60)),
    /** 普通 100 * 100 */
    NORMAL(DensityUtil.dip2px(100), DensityUtil.dip2px(100)),
    /** 大图片 200 * 200 */
    LARGE(DensityUtil.dip2px(200), DensityUtil.dip2px(200)),
    /** 屏幕尺寸 */
    SCREEN_SIZE(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()),
    /** 原图 */
    RAW(-1, -1),
    /** 自动 */
    AUTO(0, 0);

    public final int Width;
    public final int Height;

    ImageSize(int width, int height) {
        this.Width = width;
        this.Height = height;
    }
}
