/*
 * A RecyclerView that answers SwipeChildRefreshLayout's first-touch query by hit-testing.
 * isHandleTouch compares the event's raw screen coordinates with this view's on-screen bounds. It
 * claims the touch only when the point lies inside them.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FirstTouchRecyclerView extends RecyclerView implements SwipeChildRefreshLayout.IFirstTouchView {

    public FirstTouchRecyclerView(Context context) {
        super(context);
    }

    public FirstTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHandleTouch(MotionEvent event) {
        // A null event is never claimed.
        if (null == event) return false;
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        int left = location[0];
        int top = location[1];
        int right = left + this.getWidth();
        int bottom = top + this.getHeight();
        boolean isInView = true;
        // Edges count as inside. For example, a view at screen (0, 200) sized 1080 by 600 accepts
        // y from 200 to 800 inclusive.
        if (x < left || x > right || y < top || y > bottom) {
            //这个点在控件之外
            isInView = false;
        }
        return isInView;
    }
}
