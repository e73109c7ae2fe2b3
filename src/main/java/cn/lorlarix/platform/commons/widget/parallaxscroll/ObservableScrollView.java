/*
 * ScrollView that forwards each scroll change to one listener and tells SwipeChildRefreshLayout
 * whether a touch lies inside it. It can also pause animated scrolling.
 */
package cn.lorlarix.platform.commons.widget.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;

public class ObservableScrollView extends ScrollView implements SwipeChildRefreshLayout.IFirstTouchView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
    }

    /**
     * 是否启用自动滚动
     */
    private boolean autoScrollEnabled = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Compares the raw screen point with this view's on-screen bounds, edges included. At (0, 100)
     * with size 300x500, rawY 600 counts and 601 does not; a null event gives false.
     */
    @Override
    public boolean isHandleTouch(MotionEvent me) {
        boolean b = false;
        if (me != null) {
            int[] xy = new int[2];
            getLocationOnScreen(xy);
            float rawX = me.getRawX();
            float rawY = me.getRawY();
            int left = xy[0];
            int top = xy[1];
            int right = left + getWidth();
            int bottom = top + getHeight();
            b = !(rawX < left || rawX > right || rawY < top || rawY > bottom);
        }

        return b;
    }

    private OnScrollChangedListener scrollListener;

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * At scrollY 0 it reports scrollable in both directions; otherwise ScrollView decides.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // 没有滑动的时候, 始终视为可以垂直滚动
        return getScrollY() == 0 || super.canScrollVertically(direction);
    }

    /**
     * ScrollView advances fling and smooth-scroll animations here, so those animations stop moving
     * while this is disabled.
     */
    @Override
    public void computeScroll() {
        if (autoScrollEnabled) {
            super.computeScroll();
        }
    }

    public void setIsUseAutoScroll(boolean isUse) {
        autoScrollEnabled = isUse;
    }
}
