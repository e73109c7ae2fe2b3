/*
 * Page transition presets. Each constant holds four anim resource ids in the order open-enter,
 * open-exit, pop-enter, pop-exit, and getAnimations hands out a copy so callers cannot change the
 * shared array. getDelayTime uses the fixed 300 ms duration to tell how much longer an animation
 * started at a given time will run.
 */
package cn.lorlarix.sdk.config;

import cn.lorlarix.sdk.app.R;

/**
 * 页面切换动画: {打开时新页面进入, 打开时旧页面退出, 返回时旧页面进入, 返回时新页面退出}
 */
public enum Anims {
    DEFAULT(R.anim.yl_slide_right_in, R.anim.yl_slide_left_out, R.anim.yl_slide_left_in, R.anim.yl_slide_right_out),
    NONE(0, 0, 0, 0),
    FADE_IN(R.anim.yl_fade_in, R.anim.yl_hold, R.anim.yl_hold, R.anim.yl_fade_out),
    SLIDE_LEFT_IN(R.anim.yl_slide_left_in, R.anim.yl_slide_right_out, R.anim.yl_slide_right_in, R.anim.yl_slide_left_out),
    SLIDE_RIGHT_IN(R.anim.yl_slide_right_in, R.anim.yl_slide_left_out, R.anim.yl_slide_left_in, R.anim.yl_slide_right_out),
    SLIDE_TOP_IN(R.anim.yl_slide_top_in, R.anim.yl_hold, R.anim.yl_hold, R.anim.yl_slide_top_out),
    SLIDE_BOTTOM_IN(R.anim.yl_slide_bottom_in, R.anim.yl_hold, R.anim.yl_hold, R.anim.yl_slide_bottom_out);

    /** 动画时长(ms), 与 anim 资源中的 duration 一致 */
    public static final long DURATION = 300;

    private final int[] animations;

    Anims(int openEnter, int openExit, int popEnter, int popExit) {
        this.animations = new int[]{openEnter, openExit, popEnter, popExit};
    }

    public int[] getAnimations() {
        return animations.clone();
    }

    /**
     * 从 startMillis 开始的页面动画还需多久结束, 已结束为 0
     */
    public static long getDelayTime(long startMillis) {
        long passed = System.currentTimeMillis() - startMillis;
        // Example: an animation started 120 ms ago gives 300 - 120 = 180 ms. One started 300 ms or
        // more ago gives 0. A start time in the future makes passed negative and the result larger
        // than 300.
        return passed >= DURATION ? 0 : DURATION - passed;
    }
}
