/*
 * Routes a scrolling view's input to up to two IParallx targets: raw touch events on the view
 * drive pull-to-zoom on the first target, and RecyclerView scroll deltas drive parallax on the
 * second. Both paths share scrollOffset, the running scroll position, and a pull is only passed on
 * while that offset is zero, so zooming happens only at the top of the list.
 */
package cn.lorlarix.platform.ui.wiget.parallaxscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class ParallaxHelper {

    private View scrollView;
    private IParallx firstView;
    private IParallx secondView;
    private int pointerId = -1;
    private float lastY;
    private int scrollOffset;

    /**
     * Only the first two varargs are used, and with none given no listener is set. The scroll
     * listener is installed only when the view is a RecyclerView, so for any other view
     * scrollOffset stays zero unless onScrolledTo is called.
     */
    private ParallaxHelper(View scrollView, IParallx... views) {
        this.scrollView = scrollView;
        if (views != null) {
            if (views.length >= 1) {
                this.firstView = views[0];
            }
            if (views.length >= 2) {
                this.secondView = views[1];
            }
        }

        if (firstView != null) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    boolean handler = false;
                    // Once the view itself reports a positive scrollY, the touch is left to normal
                    // scrolling.
                    if (v.getScrollY() > 0) {
                        return handler;
                    }

                    handler = ParallaxHelper.this.onTouched(ev, firstView);
                    return handler;
                }
            });
        }

        if (secondView != null && scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ParallaxHelper.this.onScrolledBy(dy, secondView);
                }
            });
        }
    }

    public static ParallaxHelper newInstance(View scrollView, IParallx... views) {
        return new ParallaxHelper(scrollView, views);
    }

    public boolean onTouched(MotionEvent ev, IParallx view) {
        boolean handler = false;
        try {
            // getAction is compared unmasked, so pointer-down and pointer-up events from extra
            // fingers match no case and are ignored.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pointerId = ev.getPointerId(0);
                    lastY = ev.getY(pointerId);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (pointerId == -1) {
                        pointerId = ev.getPointerId(0);
                        lastY = ev.getY(pointerId);
                    }
                    // Move is positive when the finger goes down: lastY 100 and y 112 give move
                    // 12, which pullZoom turns into extra height. Returning its true result
                    // consumes the event.
                    float y = ev.getY(pointerId);
                    int move = (int) (y - lastY);
                    lastY = y;// 每次滑动完后将lastY的值替换为y
                    if (scrollOffset == 0) {
                        handler = view.pullZoom(move);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scrollOffset == 0) {
                        view.reset();
                    }
                    pointerId = -1;
                    lastY = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handler;
    }

    public void onScrolledBy(int dy, IParallx view) {
        this.scrollOffset += dy;
        view.parallx(this.scrollOffset);
    }

    public void onScrolledTo(int y, IParallx view) {
        this.scrollOffset = y;
        view.parallx(this.scrollOffset);
    }
}
