package android.support.v7.widget;

import android.content.Context;

/**
 * A LinearLayoutManager that StickySwipeRefreshLayout recognises when it asks for the first
 * visible item.
 */
public class ImprovedLinearLayoutManager extends LinearLayoutManager {

    public ImprovedLinearLayoutManager(Context context) {
        super(context);
    }

    public ImprovedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
