/*
 * Layout that grows its own height as it is pulled down and animates back on release. pullOffset
 * holds the extra height, kept between 0 and maxDistance (200dp by default).
 */
package cn.lorlarix.platform.commons.widget.parallaxscroll;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.util.DensityUtil;

public class ParallaxPullZoomLayout extends RelativeLayout implements IParallx {

    private int pullOffset;
    private int maxDistance;

    public ParallaxPullZoomLayout(Context context) {
        this(context, null);
    }

    public ParallaxPullZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxDistance = DensityUtil.dip2px(200.0F);
    }

    @Override
    public boolean pullZoom(int pullOffset) {
        // Clamps the total to [0, maxDistance] and applies only the allowed part: with max 600,
        // current 550 and +100, the height grows by 50 and pullOffset becomes 600.
        int m = this.pullOffset + pullOffset;
        if (m < 0) {
            if (this.pullOffset == 0) {
                // At 0 a negative pull returns false so the drag is not consumed; every other case
                // returns true, even when nothing changes.
                return false;
            }
            pullOffset = -this.pullOffset;
            m = 0;
        } else if (m >= maxDistance) {
            if (this.pullOffset < maxDistance) {
                pullOffset = maxDistance - this.pullOffset;
            } else {
                pullOffset = 0;
            }
            m = maxDistance;
        }
        // Needs layout params, so the view must already be in a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (pullOffset != 0) {
            params.height += pullOffset;
            setLayoutParams(params);
        }
        this.pullOffset = m;
        return true;
    }

    @Override
    public void parallx(int scrollOffset) {

    }

    @Override
    public void reset() {
        int sMove = pullOffset;
        // Animates from 0 to the current extra height and feeds each step negatively: for 90,
        // values 40 then 90 call pullZoom(-40) then pullZoom(-50), undoing the whole pull.
        ValueAnimator resetAnimator = ValueAnimator.ofObject(new IntEvaluator() {

            // Previous animated value, starting at 0.
            int lastValue;

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int value = super.evaluate(fraction, startValue, endValue);
                pullZoom(lastValue - value);
                lastValue = value;
                return value;
            }
        }, 0, sMove);
        resetAnimator.setDuration(150L);
        resetAnimator.setInterpolator(new DecelerateInterpolator());
        resetAnimator.start();
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }
}
