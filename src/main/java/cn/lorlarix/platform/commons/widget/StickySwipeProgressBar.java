/*
 * Paints a horizontal bar inside a rectangle of the parent view in two modes. When idle,
 * setTriggerPercentage controls how far a bar in the first color spreads out from the centre.
 * After start(), draw cycles through the four colors, each taking a quarter of CYCLE_MS, and
 * schedules another invalidate on every frame so the animation continues until stop(). Nothing is
 * painted while the bounds from setBounds have zero or negative width.
 */
package cn.lorlarix.platform.commons.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * StickySwipeRefreshLayout 顶部的进度条：下拉时按下拉比例从中间向两边展开；
 * 刷新中四种颜色依次从中间铺开，循环直到 stop
 */
final class StickySwipeProgressBar {

    /**
     * 一轮四种颜色的时长
     */
    private static final int CYCLE_MS = 2000;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    /**
     * Defaults are black at falling alpha until setColorScheme replaces them. Every code path here
     * keeps four entries, and draw divides CYCLE_MS by that count.
     */
    private int[] colors = new int[]{0xB3000000, 0x80000000, 0x4D000000, 0x1A000000};
    private float triggerPercentage;
    private boolean running;
    /**
     * The animation time the current cycle is measured from.
     */
    private long startTime;

    StickySwipeProgressBar(View parent) {
        this.parent = parent;
    }

    void setColorScheme(int color1, int color2, int color3, int color4) {
        colors = new int[]{color1, color2, color3, color4};
    }

    void setTriggerPercentage(float triggerPercentage) {
        this.triggerPercentage = triggerPercentage;
        startTime = 0;
        // Only the bar's own rectangle is invalidated.
        ViewCompat.postInvalidateOnAnimation(parent, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    void start() {
        if (!running) {
            triggerPercentage = 0;
            // Recording the start time makes the first frame show colors[0] growing from zero
            // width. triggerPercentage is cleared so no leftover pull bar appears after stop.
            startTime = AnimationUtils.currentAnimationTimeMillis();
            running = true;
            parent.postInvalidate();
        }
    }

    void stop() {
        if (running) {
            // With triggerPercentage cleared, the idle branch of draw paints nothing until a new
            // pull sets it again.
            triggerPercentage = 0;
            running = false;
            parent.postInvalidate();
        }
    }

    void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    void draw(Canvas canvas) {
        int width = bounds.width();
        if (width <= 0) {
            return;
        }
        int centerX = bounds.centerX();
        if (running) {
            // Example with four colors: step is 2000 / 4 = 500. An elapsed time of 1250 gives
            // index 2 and fraction 0.5, so colors[1] fills the bar and colors[2] covers its middle
            // half.
            long elapsed = (AnimationUtils.currentAnimationTimeMillis() - startTime) % CYCLE_MS;
            int step = CYCLE_MS / colors.length;
            int index = (int) (elapsed / step);
            float fraction = (elapsed % step) / (float) step;
            // 底色是上一种颜色，当前颜色从中间展开
            paint.setColor(colors[(index + colors.length - 1) % colors.length]);
            canvas.drawRect(bounds, paint);
            paint.setColor(colors[index]);
            float half = width / 2f * fraction;
            canvas.drawRect(centerX - half, bounds.top, centerX + half, bounds.bottom, paint);
            // Posting again on every running frame is what keeps the animation moving.
            ViewCompat.postInvalidateOnAnimation(parent, bounds.left, bounds.top, bounds.right, bounds.bottom);
        } else if (triggerPercentage > 0) {
            paint.setColor(colors[0]);
            // Clamped to 1 so pulling past the trigger never grows the bar beyond full width. A
            // value of 0.5 covers the middle half.
            float half = width / 2f * Math.min(triggerPercentage, 1f);
            canvas.drawRect(centerX - half, bounds.top, centerX + half, bounds.bottom, paint);
        }
    }
}
