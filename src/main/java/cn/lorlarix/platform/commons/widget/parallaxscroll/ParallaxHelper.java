/*
 * Links a scrolling view to up to two IParallx targets. The first target gets pull-to-zoom from
 * touches while the view is at its top. The second gets the running vertical scroll offset of a
 * RecyclerView. Zooming happens only while the shared scrollOffset is 0.
 */
package cn.lorlarix.platform.commons.widget.parallaxscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class ParallaxHelper {

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float touchY;
    /**
     * Sum of RecyclerView dy values, or the last value given to onScrolledTo.
     */
    private int scrollOffset;

    private IParallx primaryView;
    private IParallx secondaryView;

    private View scrollView;

    /**
     * Targets beyond two are ignored; with none, no listener is attached.
     */
    private ParallaxHelper(View scrollView, IParallx... views) {
        this.scrollView = scrollView;
        if (views != null) {
            if (views.length >= 1) {
                primaryView = views[0];
            }
            if (views.length >= 2) {
                secondaryView = views[1];
            }
        }

        if (primaryView != null) {
            // Replaces any touch listener already on the view; returning the pullZoom result lets
            // the target consume the drag, while touches at scrollY above 0 pass through.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    // 拉伸背景触摸事件
                    return v.getScrollY() > 0 ? false : onTouched(ev, primaryView);
                }
            });
        }
        // Only a RecyclerView feeds the second target; other views leave it to explicit
        // onScrolledBy or onScrolledTo calls.
        if (secondaryView != null && scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onScrolledBy(dy, secondaryView);
                }
            });
        }
    }

    public static ParallaxHelper newInstance(View scrollView, IParallx... views) {
        return new ParallaxHelper(scrollView, views);
    }

    public boolean onTouched(MotionEvent ev, IParallx view) {
        boolean handler = false;
        int action = ev.getAction();
        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    touchY = ev.getY(activePointerId);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move without a prior down starts tracking here, so its delta is 0.
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        activePointerId = ev.getPointerId(0);
                        touchY = ev.getY(activePointerId);
                    }
                    float y = ev.getY(activePointerId);
                    // Per-event delta: a down at y 200 then a move to 230 passes 30 to pullZoom,
                    // and touchY becomes 230.
                    int move = (int) (y - touchY);
                    touchY = y;
                    if (scrollOffset == 0) {
                        handler = view.pullZoom(move);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scrollOffset == 0) {
                        // Lets the target spring back on release, but only at scroll offset 0.
                        view.reset();
                    }
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    touchY = 0;
                    break;
            }
        } catch (Exception e) {
            // Any failure here still returns false, so the view handles the event itself.
            e.printStackTrace();
        }
        return handler;
    }

    public void onScrolledBy(int distance, IParallx view) {
        scrollOffset += distance;
        view.parallx(scrollOffset);
    }

    public void onScrolledTo(int offset, IParallx view) {
        scrollOffset = offset;
        view.parallx(scrollOffset);
    }
}
