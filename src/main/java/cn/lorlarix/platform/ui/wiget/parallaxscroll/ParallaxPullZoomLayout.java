/*
 * Header layout that grows its own layout height as the user pulls down, and shrinks back with a
 * short animation when released. pullDistance records how many pixels have been added and stays
 * between 0 and maxDistance, which defaults to 200dp converted to pixels. Parallax offsets are
 * ignored.
 */
package cn.lorlarix.platform.ui.wiget.parallaxscroll;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.util.DensityUtil;

public class ParallaxPullZoomLayout extends RelativeLayout implements IParallx {

    private static final float VALUE_MAX_DISTANCE = 200.0F;
    private int pullDistance;
    private int maxDistance = DensityUtil.dip2px(VALUE_MAX_DISTANCE);

    public ParallaxPullZoomLayout(Context context) {
        this(context, null);
    }

    public ParallaxPullZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean pullZoom(int move) {
        // Clamps the new distance and applies only the part that fits: with maxDistance 600,
        // pullDistance 590 and move 30, the height grows by 10. Returning false when already at
        // zero and moving up lets the touch fall through to scrolling.
        int m = pullDistance + move;

        if (m < 0) {
            if (pullDistance == 0) {
                return false;
            }
            move = -pullDistance;
            m = 0;
        } else if (m >= maxDistance) {
            if (pullDistance < maxDistance) {
                move = (maxDistance - pullDistance);
            } else {
                move = 0;
            }
            m = maxDistance;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        if (move != 0) {
            params.height += move;
            setLayoutParams(params);
        }
        pullDistance = m;
        return true;
    }

    @Override
    public void parallx(int offset) {

    }

    @Override
    public void reset() {
        final int sMove = pullDistance;
        // Animates from 0 to the current distance in 150 ms and feeds each step's negative
        // difference to pullZoom. For 90, values 0, 40 and 90 give moves 0, -40 and -50, bringing
        // pullDistance back to 0.
        ValueAnimator resetAnimator = ValueAnimator.ofObject(new IntEvaluator() {
            int lastValue;

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                Integer value = super.evaluate(fraction, startValue, endValue);
                pullZoom(lastValue - value);
                lastValue = value;
                return value;
            }
        }, 0, sMove);

        resetAnimator.setDuration(150);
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
