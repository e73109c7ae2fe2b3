/*
 * A SwipeRefreshLayout whose check for whether the content can still scroll up goes to a list set
 * from outside, and which can give a whole gesture to another view. On each ACTION_DOWN it asks
 * the registered IFirstTouchView whether it takes the touch. That answer is kept for the rest of
 * the gesture, and while it is true no event is intercepted, so no pull starts.
 * setIOnRefreshListener wraps the IRefreshLayout listener in the support library's listener.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import cn.lorlarix.platform.R;

/**
 * 内容不是直接子 View 的下拉刷新：是否还能上滑由 setChildListView / setChildRecyclerView 给的列表决定；
 * 按下点落在 setFirstTouchView 给的 View 上时（如横滑的广告），这次手势不触发下拉
 */
public class SwipeChildRefreshLayout extends SwipeRefreshLayout implements IRefreshLayout {

    /**
     * 需要优先处理触摸的 View
     */
    public interface IFirstTouchView {
        /**
         * Called only with the down event; returning true claims the entire gesture.
         */
        boolean isHandleTouch(MotionEvent event);
    }

    private AbsListView childListView;
    private RecyclerView childRecyclerView;
    private IFirstTouchView firstTouchView;
    /**
     * Set at every ACTION_DOWN and read for each following event of the same gesture.
     */
    private boolean firstTouchHandled;

    public SwipeChildRefreshLayout(Context context) {
        super(context);
    }

    public SwipeChildRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        setColorSchemeResources(R.color.yl_swipe_refresh_colors_01,
                R.color.yl_swipe_refresh_colors_02, R.color.yl_swipe_refresh_colors_03,
                R.color.yl_swipe_refresh_colors_04);
    }

    @Override
    public void setIOnRefreshListener(final IRefreshLayout.OnRefreshListener listener) {
        // A null listener clears any listener set earlier.
        if (listener == null) {
            setOnRefreshListener(null);
            return;
        }
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setChildListView(AbsListView listView) {
        this.childListView = listView;
    }

    @Override
    public void setChildRecyclerView(RecyclerView recyclerView) {
        this.childRecyclerView = recyclerView;
    }

    public void setFirstTouchView(IFirstTouchView view) {
        this.firstTouchView = view;
    }

    @Override
    public boolean canChildScrollUp() {
        // The ListView takes precedence, so a RecyclerView set alongside it is ignored. A
        // direction of -1 asks whether the list can still move toward its top. With neither set,
        // the default check on the layout's own child applies.
        if (childListView != null) {
            return ViewCompat.canScrollVertically(childListView, -1);
        }
        if (childRecyclerView != null) {
            return ViewCompat.canScrollVertically(childRecyclerView, -1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The registered object is cast to View, so it must be a View. A hidden one never
            // takes the gesture.
            firstTouchHandled = firstTouchView != null && ((View) firstTouchView).isShown()
                    && firstTouchView.isHandleTouch(ev);
        }
        if (firstTouchHandled) {
            // Returning false lets the events go on to the children and keeps the refresh pull
            // from starting.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
