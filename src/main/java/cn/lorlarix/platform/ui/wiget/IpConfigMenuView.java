/*
 * A panel that slides open and shut by changing its own horizontal scroll offset. scrollX equal to
 * the width is the closed position, and 0 is fully open. Two-finger horizontal drags move it and
 * are taken from both parent and children. On release, a 500 ms ScrollerCompat animation, stepped
 * in computeScroll, finishes the slide in the last drag direction. A key release while fully open
 * also animates it closed.
 */
package cn.lorlarix.platform.ui.wiget;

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

/**
 * 滑动的右侧菜单
 */
public class IpConfigMenuView extends RelativeLayout {
    private float lastX;
    private float downX;
    private boolean isDragging;
    /**
     * 1 after the finger last moved toward smaller x (release then closes), -1 toward larger x
     * (release then opens); unchanged when x did not move.
     */
    private int scrollDirection;
    private ScrollerCompat scroller;
    public IpConfigMenuView(Context context) {
        super(context);
        scroller = ScrollerCompat.create(context);
    }

    public IpConfigMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = ScrollerCompat.create(context);
    }

    public IpConfigMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = ScrollerCompat.create(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Hidden until the posted runnable has run after layout, when the width is known, so the
        // panel never flashes in its open position.
        setVisibility(INVISIBLE);
        super.onAttachedToWindow();
         post(new Runnable() {
             @Override
             public void run() {
                 IpConfigMenuView.this.scrollTo(IpConfigMenuView.this.getWidth(), 0);
                 IpConfigMenuView.this.setVisibility(VISIBLE);
             }
         });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //处理两根手指时，父元素不拦截 子元素的InterceptTouchEvent
        if (MotionEventCompat.getPointerCount(ev) >= 2) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            onTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int actionMasked = MotionEventCompat.getActionMasked(ev);
        final int pointerCount = MotionEventCompat.getPointerCount(ev);
        setDuplicateParentStateEnabled(true);

        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        boolean isHandled = true;
        final float currX = MotionEventCompat.getX(ev, 0);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A single-finger down is claimed and returns true when the panel is closed and
                // the touch is within 15 dp of the left edge, or when it is fully open. Any other
                // down falls through, leaves isDragging false and returns false.
                if((getScrollX()>=getWidth()&&currX>=0&&currX<DensityUtil.dip2px(15.0F))||getScrollX()<=0) {
                    break;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Dragging needs a second pointer; the x of pointer 0 is the reference, and a
                // running settle animation is stopped so it does not fight the finger.
                isDragging = pointerCount >= 2;
                if (isDragging) {
                    scroller.abortAnimation();
                    downX = currX;
                    lastX = currX;
                }
            default:
                if (isDragging) {
                    switch (actionMasked) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (scrollDirection == 1) {
                                // The settle snaps to the width (closed) or to 0 (open), depending
                                // on the last direction.
                                scroller.startScroll(getScrollX(), 0, getWidth() - getScrollX(), 0, 500);
                                invalidate();
                            } else {
                                scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 500);
                                invalidate();
                            }
                            isDragging = false;
                            downX = 0f;
                            lastX = 0f;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moving the finger toward smaller x raises scrollX toward closed.
                            // Steps that would leave 0..width are dropped whole by the scrollTo
                            // override rather than clamped.
                            scrollBy((int) (lastX - currX), 0);// 滑动使用scrollBy
                            showMessage("move" + (lastX - currX));
                            scrollDirection = currX < lastX ? 1 : currX > lastX ? -1 : scrollDirection;
                            lastX = currX;
                            break;
                        default:
                            break;
                    }
                } else {
                    isHandled = false;
                }
                break;
        }

        return isHandled;
    }

    /**
     * Any target outside 0..width is ignored, which also bounds scrollBy.
     */
    public void scrollTo(int x, int y) {
        if (x > getWidth() || x < 0) {
            return;
        }
        super.scrollTo(x, y);
    }

    private void showMessage(String msg) {
        YLLog.e("SlideUpMenu", msg);
    }

    @Override
    public void computeScroll() {
        //调用startScroll的时候scroller.computeScrollOffset()返回true，
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int currX = scroller.getCurrX();
            if (oldX != currX) {
                // super.scrollTo bypasses the bound check; the invalidate requests the next frame
                // until the scroller finishes.
                super.scrollTo(currX, 0);
            }
            invalidate();

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release while fully open starts the close animation and consumes the event.
        if (getScrollX()==0){
            scroller.abortAnimation();
            scroller.startScroll(getScrollX(), 0, getWidth() - getScrollX(), 0, 500);
            isDragging = false;
            downX = 0f;
            lastX = 0f;
            invalidate();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
