package cn.lorlarix.sdk.app.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth-scroll speed is scaled by a scroll offset that the listener
 * reports.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private Context context;
    private OnSmoothListener smoothListener;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public SmoothLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // With no listener, the stock smooth scroll is used.
        if (smoothListener == null) {
            super.smoothScrollToPosition(recyclerView, state, position);
        } else {
            // The offset is read once, when the scroll starts.
            final int ry = smoothListener.getRecyclerScrollY();
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel. A larger offset scrolls faster: ry=500 gives 0.5 ms
                    // per pixel. The listener must return a positive value for this to be a finite
                    // positive speed.
                    return 250f / ry;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates so the scroll direction respects this manager's orientation and
                    // reverseLayout.
                    return SmoothLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    public SmoothLinearLayoutManager setOnSmoothListener(OnSmoothListener smoothListener) {
        this.smoothListener = smoothListener;
        return this;
    }

    public interface OnSmoothListener {
        int getRecyclerScrollY();
    }
}
