/*
 * A RelativeLayout panel that slides horizontally through its own scroll offset: scrollX 0 is
 * fully shown and scrollX equal to the width is pushed off to the side, where it starts after
 * attach. Two-finger drags are intercepted from children and tracked in onTouchEvent. On release,
 * a ScrollerCompat animation heads toward whichever end the last movement pointed, and
 * computeScroll steps that animation each frame. scrollTo drops targets outside [0, width], and a
 * key up while fully shown slides it away.
 */
package cn.lorlarix.platform.settings.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.YLLog;

public class IpConfigMenuView extends RelativeLayout {

    private ScrollerCompat scroller;
    private boolean multiTouchActive;
    private float initialTouchX, lastTouchX;
    /**
     * 1 after the finger last moved left (x falling), -1 after it moved right; it stays unchanged
     * on a move with no x change and is not reset on release.
     */
    private int scrollDirection;

    public IpConfigMenuView(Context context) {
        super(context);
        this.scroller = ScrollerCompat.create(context);
    }

    public IpConfigMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = ScrollerCompat.create(context);
    }

    public IpConfigMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = ScrollerCompat.create(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Do not draw until we have moved to our initial position
        setVisibility(INVISIBLE);
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                /*
                 * The following line scrolls the view to be off screen. Note
                 * that because it is called from the event queue, the visibility
                 * is guaranteed to have been set to INVISIBLE before the scrolling
                 * occurs, so it is safe to set the visibility to VISIBLE here.
                 */
                scrollTo(getWidth(), 0);
                setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers, the parent is told not to intercept, the event is fed to
        // onTouchEvent, and it is intercepted so children get no more of the gesture.
        if (MotionEventCompat.getPointerCount(ev) >= 2) {
            ViewParent parent = getParent();
            if (parent != null)
                parent.requestDisallowInterceptTouchEvent(true);
            onTouchEvent(ev);
            return true;
        } else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final int pointerCount = MotionEventCompat.getPointerCount(event);
        setDuplicateParentStateEnabled(true);
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);
        // Only pointer index 0 drives the drag, even with several fingers down.
        float x = MotionEventCompat.getX(event, 0);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // && binds tighter than ||, so DOWN is consumed early when the panel is fully
                // hidden and x is in the first 15dp, or whenever scrollX ≤ 0. Otherwise it falls
                // through to the POINTER_DOWN case below.
                if (getScrollX() >= getWidth() && x >= 0 && x < DensityUtil
                        .dip2px(15)
                        || getScrollX() <= 0) {
                    return true;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Example: a second finger lands, so pointerCount is 2; any running animation
                // stops and tracking starts at the first pointer's x. A lone DOWN sets this to
                // false.
                multiTouchActive = pointerCount >= 2;
                if (multiTouchActive) {
                    scroller.abortAnimation();
                    initialTouchX = lastTouchX = x;
                }
                break;
        }
        if (multiTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Example: lastTouchX 300 and x 280 gives scrollBy(20), so scrollX grows by 20
                    // and scrollDirection becomes 1.
                    scrollBy((int) (lastTouchX - x), 0);
                    showMessage("move" + (lastTouchX - x));
                    scrollDirection = x < lastTouchX ? 1
                            : x > lastTouchX ? -1 : scrollDirection;
                    lastTouchX = x;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Example: width 600 and scrollX 450 with direction 1 starts a 500 ms scroll
                    // of +150 to 600; any other direction scrolls by -450 to 0.
                    if (scrollDirection == 1) {
                        scroller.startScroll(getScrollX(), 0,
                                getWidth() - getScrollX(), 0, 500);
                        invalidate();
                    } else {
                        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0,
                                500);
                        invalidate();
                    }
                    multiTouchActive = false;
                    initialTouchX = lastTouchX = 0;
                    break;
            }
            return true;
        }

        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy passes through here, so a drag step that would overshoot either end is ignored
        // entirely rather than pinned to that end. computeScroll calls super.scrollTo, which skips
        // this check.
        if (x <= getWidth() && x >= 0)
            super.scrollTo(x, y);
    }

    private void showMessage(String msg) {
        YLLog.e("SlideUpMenu", msg);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; invalidate asks for another
        // frame so this method is called again.
        boolean isScrolling = scroller.computeScrollOffset();
        int oldX = getScrollX();
        if (isScrolling) {
            int x = scroller.getCurrX();
            if (oldX != x) {
                super.scrollTo(x, 0);
            }
            invalidate();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only when fully shown does a key up animate the panel to scrollX = width and consume the
        // event; otherwise the key goes to the default handling.
        if (getScrollX() == 0) {
            scroller.abortAnimation();
            scroller.startScroll(getScrollX(), 0,
                    getWidth() - getScrollX(), 0, 500);
            multiTouchActive = false;
            initialTouchX = lastTouchX = 0;
            invalidate();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
