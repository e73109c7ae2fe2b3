/*
 * RecyclerView implementing SwipeChildRefreshLayout.IFirstTouchView: isHandleTouch reports whether
 * a touch falls on this view, so a containing layout can decide who owns the gesture.
 */
package cn.lorlarix.platform.ui.wiget;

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
    public boolean isHandleTouch(MotionEvent me) {
        boolean b = false;
        // Compares the event's raw screen coordinates with this view's on-screen rectangle, edges
        // included. A null event yields false.
        if (me != null) {
            int[] xy = new int[2];
            this.getLocationOnScreen(xy);

            float rawX = me.getRawX();
            float rawY = me.getRawY();
            int left = xy[0];
            int top = xy[1];
            int right = left + this.getWidth();
            int bottom = top + this.getHeight();

            b = rawX < left || rawX > right || rawY < top || rawY > bottom ? false : true;
        }
        return b;
    }
}
