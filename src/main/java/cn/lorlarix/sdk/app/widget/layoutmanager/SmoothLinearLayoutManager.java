/*
 * Extends the standard linear layout manager so smooth scrolling can be handed to a SmoothLMHelper
 * that each constructor builds with the context and this manager. When the helper reports that it
 * intercepts, the helper runs the scroll; otherwise the inherited behaviour runs. A listener
 * passed in is forwarded to the helper.
 */
package cn.lorlarix.sdk.app.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LinearLayoutManager whose smooth-scroll speed is scaled by a scroll offset that the listener
 * reports.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager implements ISmoothLayoutManager {
    /**
     * Assigned in every constructor, so it is set before smoothScrollToPosition or
     * setOnSmoothListener can be called.
     */
    private SmoothLMHelper helper;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        helper = new SmoothLMHelper(context, this);
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        helper = new SmoothLMHelper(context, this);
    }

    public SmoothLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        helper = new SmoothLMHelper(context, this);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // With no listener, the stock smooth scroll is used.
        if (helper.isIntercept()) {
            // On this branch the helper performs the whole scroll and super is never called.
            helper.smoothScrollToPosition(recyclerView, state, position);
        } else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    @Override
    public void setOnSmoothListener(OnSmoothListener smoothListener) {
        // Only the helper keeps the listener; this class holds no copy of it.
        helper.setOnSmoothListener(smoothListener);
    }
}
