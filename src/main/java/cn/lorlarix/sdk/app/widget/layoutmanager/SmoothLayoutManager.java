/*
 * Extends the superslim section LayoutManager so that smooth scrolling can go through a
 * SmoothLMHelper built in the constructor. When the helper reports that it intercepts, the scroll
 * and the scroll listener go to the helper. Otherwise the superclass does the scrolling.
 */
package cn.lorlarix.sdk.app.widget.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

public class SmoothLayoutManager extends LayoutManager implements ISmoothLayoutManager {

    private Context context;
    private SmoothLMHelper helper;

    public SmoothLayoutManager(Context context) {
        super(context);
        this.context = context;
        helper = new SmoothLMHelper(context, this);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The helper is asked on every call, so its intercept state decides each scroll on its
        // own.
        if (helper.isIntercept()) {
            helper.smoothScrollToPosition(recyclerView, state, position);
        } else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    @Override
    public void setOnSmoothListener(OnSmoothListener p) {
        helper.setOnSmoothListener(p);
    }

    /**
     * Returns a unit vector that is only vertical, measured against the first attached child, or
     * null when no children are attached. Example: with the first child at position 10, target 3
     * gives (0, -1), and target 10 or 25 gives (0, 1).
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        final int firstChildPos = getPosition(getChildAt(0));
        final int direction = targetPosition < firstChildPos ? -1 : 1;
        return new PointF(0, direction);
    }
}
