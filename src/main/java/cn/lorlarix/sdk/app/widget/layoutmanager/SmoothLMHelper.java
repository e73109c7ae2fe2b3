package cn.lorlarix.sdk.app.widget.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Smooth scrolling shared by the ISmoothLayoutManager implementations: the speed is scaled by the
 * scroll offset that the listener reports.
 */
public class SmoothLMHelper {
    private final Context context;
    private final ISmoothLayoutManager layoutManager;
    private OnSmoothListener smoothListener;

    public SmoothLMHelper(Context context, ISmoothLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
    }

    /**
     * Only a manager with a listener scrolls through this helper.
     */
    public boolean isIntercept() {
        return smoothListener != null;
    }

    public void setOnSmoothListener(OnSmoothListener smoothListener) {
        this.smoothListener = smoothListener;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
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
                // Delegates so the scroll direction follows the layout manager.
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        ((RecyclerView.LayoutManager) layoutManager).startSmoothScroll(smoothScroller);
    }
}
