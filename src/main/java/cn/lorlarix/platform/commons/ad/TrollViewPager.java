/*
 * Horizontal pager that shows the adapter's pages side by side in an endless loop and advances one
 * page automatically every pagingDelayTime milliseconds. The scroll X offset is the only position
 * state. Every scrollTo and layout pass calls populate, which places the pages around that offset
 * and maps page numbers onto adapter positions modulo the count, so scrollX can grow or go
 * negative without limit. Touches are intercepted once horizontal travel passes the paging touch
 * slop; the drag scrolls the content, and release snaps to a page through ScrollerCompat, which
 * computeScroll advances frame by frame. Auto-paging is cancelled on touch down, detach or hiding,
 * and is rescheduled when a gesture ends or the view is attached or made visible.
 */
package cn.lorlarix.platform.commons.ad;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import cn.lorlarix.sdk.util.YLLog;

public class TrollViewPager extends FrameLayout {

    private Adapter adapter;
    private ScrollerCompat scroller;
    /**
     * Id of the pointer whose X drives the drag; set to -1 after a gesture ends.
     */
    private int activePointerId;
    private boolean beingDragged;
    private float lastX;
    private int touchSlop;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * X of the initial down. The slop test measures drag distance from here, while lastX tracks
     * per-move deltas.
     */
    private float downX;
    /**
     * Page nearest the scroll offset when the gesture began; release snaps either to it or to one
     * neighbour.
     */
    private int startPage;
    private boolean pagingDisabled;

    private OnScrollChangedListener scrollChangedListener;
    private OnItemClickListener itemClickListener;

    /**
     * Set while off-window so that startPaging posts nothing.
     */
    private boolean detached;
    /**
     * Milliseconds between automatic page advances.
     */
    private int pagingDelayTime = 2000;
    private String bid;

    public TrollViewPager(Context context) {
        this(context, null);
    }

    public TrollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Replacing an adapter stops auto-paging, returns to offset 0 and drops the old children. This
     * is needed because setViewLayout reuses whatever child sits at a position and would otherwise
     * show the old adapter's views. The new pages are then laid out and auto-paging is scheduled.
     */
    public void setAdapter(Adapter adapter) {

        if (this.adapter != null) {
            // 停止翻页
            stopPaging();
            scrollTo(0, 0);
            // 清空当前ViewPager
            removeAllViews();
        }

        this.adapter = adapter;
        populate();
        startPaging();
    }

    /**
     * Uses an ease-out interpolator for snaps. The paging touch slop decides when a move becomes a
     * drag, and the maximum fling velocity caps the release velocity.
     */
    public void init() {
        scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator(1.5f));
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Clearing detached lets startPaging post again after a detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        populate();
        startPaging();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        stopPaging();
    }

    /**
     * Auto-paging runs only while the view is visible; any other visibility cancels the pending
     * advance.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            super.setVisibility(visibility);
            startPaging();
        } else {
            super.setVisibility(visibility);
            stopPaging();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        populate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, l, t);
        }
    }

    /**
     * Lays out count consecutive pages, starting at the page under the left edge, floor(scrollX /
     * width). Example: width 1080, scrollX 1620 and three items give offset 1.5. Pages 1, 2 and 3
     * then go at left 1080, 2160 and 3240, and setViewLayout wraps page 3 to position 0. Margins
     * are read from the child currently at position i and inset that page's box.
     */
    private void populate() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        int scrollX = getScrollX();
        int clientWidth = getWidth();

        float scrollOffset = (float)scrollX / clientWidth;

        int visibleIndex = (int)Math.floor(scrollOffset);

        for (int i = 0; i < adapter.getCount(); i++) {
            View child = getChildAt(i);
            int offsetLeft = 0;
            int offsetTop = 0;
            int offsetRight = 0;
            int offsetBottom = 0;

            if (child != null) {
                MarginLayoutParams params1 = (MarginLayoutParams)child.getLayoutParams();
                offsetLeft = params1.leftMargin;
                offsetTop = params1.topMargin;
                offsetRight = params1.rightMargin;
                offsetBottom = params1.bottomMargin;
            }

            int index = visibleIndex + i;
            int left = getWidth() * visibleIndex + getWidth() * i + offsetLeft;
            int top = offsetTop;
            int right = getWidth() + left - offsetRight - offsetLeft;
            int bottom = getHeight() - offsetBottom;

            setViewLayout(index, left, top, right, bottom);
        }
    }

    /**
     * Maps a page number to an adapter position and places that position's view in the given box;
     * with a single item only page 0 is placed. A negative remainder is shifted up by the count:
     * page -4 with 3 items gives -4 % 3 = -1, then 3 - 1 = 2. The child already at that position
     * is reused; otherwise the adapter is asked for one, with convertView always null.
     */
    private void setViewLayout(int visibleIndex, int left, int top, int right, int bottom) {
        if (adapter.getCount() == 1 && visibleIndex != 0) {
            return;
        }

        int index = visibleIndex % adapter.getCount();
        if (index < 0) {
            index = adapter.getCount() - Math.abs(index);
        }

        View view = null;
        int index2 = Math.abs(index);
        if (getChildCount() > index2) {
            view = getChildAt(index2);
        }

        if (view == null) {
            view = adapter.getView(Math.abs(index), view);
        }


        if (view == null) {
            throw new NullPointerException("你给我了一个空的View! index " + Math.abs(index));
        }

        // A new view must already carry MarginLayoutParams. They are copied into FrameLayout
        // params filled to MATCH_PARENT, and the view is inserted at its adapter position so that
        // getChildAt finds it on later passes.
        boolean isAdded = indexOfChild(view) == -1;
        if (isAdded) {
            MarginLayoutParams params = (MarginLayoutParams)view.getLayoutParams();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);

            index2 = Math.abs(index);
            addView(view, index2);
        }

        // Positions are set directly with layout(), after FrameLayout's own onLayout has run, so
        // the placement made here is the one that shows.
        view.layout(left, top, right, bottom);
    }

    /**
     * Takes over the gesture once horizontal travel exceeds touchSlop. UP without a drag
     * reports a click on the nearest page. Example: 3 items, scrollX -1080, width 1080 gives index
     * -1, then -1 % 3 + 3 = 2.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        YLLog.e("AdViewPager", "onInterceptTouchEvent " + event.getAction());

        // With paging disabled, or with at most one item, touches go to the default handling and
        // no drag ever starts.
        if (isPagingDisable()) {
            return super.onInterceptTouchEvent(event);
        }

        int action = MotionEventCompat.getActionMasked(event);

        // Release or cancel ends any gesture before the switch runs. resetTouchEvent clears the
        // drag state and reschedules auto-paging, and returning false leaves the event to the
        // children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_UP && !beingDragged && itemClickListener != null
                    && adapter != null) {
                float scrollOffset = (float)getScrollX() / getWidth();
                int index = Math.round(scrollOffset);
                int position = index % adapter.getCount();
                if (position < 0) {
                    position += adapter.getCount();
                }
                itemClickListener.onItemClick(position);
            }
            resetTouchEvent();
            return false;
        }

        switch (action & MotionEventCompat.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE: {
                int id = activePointerId;
                int pointIndex = MotionEventCompat.findPointerIndex(event, id);
                if (pointIndex != -1) {

                    float x = MotionEventCompat.getX(event, pointIndex);

                    int distance = (int)(x - downX);

                    if (!beingDragged) {
                        if (Math.abs(distance) > touchSlop) {
                            // 终止父View拦截事件 对图片滑动有效
                            requestParentDisallowInterceptTouchEvent(true);
                            beingDragged = true;
                        }
                    }
                }
                break;
            }

            // A new touch stops both a running snap and the pending auto-advance, and records
            // where the gesture starts.
            case MotionEvent.ACTION_DOWN: {
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                // 停止翻页
                abortPaging();

                lastX = downX = event.getX();

                activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                startPage = Math.round((float)getScrollX() / getWidth());
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                break;
            }
        }

        // Returns true only once the slop is exceeded, which hands the rest of the gesture to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        YLLog.e("AdViewPager", "onTouchEvet " + event.getAction());

        if (isPagingDisable()) {
            return super.onTouchEvent(event);
        }

        int action = MotionEventCompat.getActionMasked(event);
        MotionEventCompat.getPointerCount(event);

        setDuplicateParentStateEnabled(true);

        // While this view handles touches, ancestors are asked not to intercept, so they cannot
        // take the gesture over.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        // The tracker lives for one gesture; resetTouchEvent recycles it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                int index = MotionEventCompat.getActionIndex(event);

                abortPaging();
                startPage = Math.round((float)getScrollX() / getWidth());
                lastX = downX = event.getX();
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }


            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // On release after a drag, a zero X velocity snaps to the nearest page. Otherwise
                // the candidate is startPage plus or minus one, toward where the content moved,
                // and it is kept only when the velocity points the same way; if not, the pager
                // returns to startPage. Example: width 1080, startPage 2 and scrollX 2500 give
                // position 2.31 and candidate 3. A velocity of -800 px/s (finger moving left) then
                // yields page 3, and +800 yields page 2.
                if (beingDragged) {
                    float position = (float)getScrollX() / getWidth();
                    int nextPage = Math.round(position);
                    VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    YLLog.e("AdViewPager", "========= mActivePointerId " + activePointerId);
                    int initialVelocity = (int)VelocityTrackerCompat.getXVelocity(velocityTracker,
                        activePointerId);
                    int currentPage = 0;
                    if (Math.abs(initialVelocity) > 0) {
                        currentPage = startPage;

                        if (startPage < position) {
                            currentPage += 1;
                        } else {
                            currentPage -= 1;
                        }

                        if ((initialVelocity > 0 && currentPage < startPage) ||
                                (initialVelocity < 0 && currentPage > startPage)) {
                            nextPage = currentPage;
                        } else {
                            nextPage = startPage;
                        }
                    }

                    setCurrentPage(nextPage, initialVelocity);
                }

                resetTouchEvent();
                break;

            case MotionEvent.ACTION_MOVE: {
                int id = activePointerId;
                int pointerIndex = MotionEventCompat.findPointerIndex(event, id);
                if (pointerIndex != -1) {
                    float x = MotionEventCompat.getX(event, pointerIndex);

                    int distanceX = (int)(x - downX);

                    if (!beingDragged) {
                        if (Math.abs(distanceX) > touchSlop) {
                            beingDragged = true;
                        }
                    }

                    // Content moves opposite to the finger: moving it left by 30 px raises scrollX
                    // by 30 and reveals the next page.
                    if (beingDragged) {
                        // 滚动
                        scrollBy((int)(lastX - x), 0);
                        lastX = x;
                    }
                }
                break;
            }

            // An added finger becomes the active pointer. lastX and startPage are reset from it so
            // the scroll does not jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = MotionEventCompat.getActionIndex(event);
                float x = MotionEventCompat.getX(event, index);

                lastX = x;

                startPage = Math.round((float)getScrollX() / getWidth());

                activePointerId = MotionEventCompat.getPointerId(event, index);

                break;
            }

            // After the active finger lifts, lastX follows the pointer that took over.
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                lastX = MotionEventCompat.getX(event,
                    MotionEventCompat.findPointerIndex(event, activePointerId));
                break;
        }

        return true;
    }

    /**
     * Ends a gesture from either touch path: clears the drag state, recycles the velocity tracker
     * and reschedules auto-paging.
     */
    private void resetTouchEvent() {
        beingDragged = false;
        downX = 0f;
        activePointerId = -1;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        startPaging();
    }

    @Deprecated
    public void setCurrentPage(int currentPage) {
    }

    /**
     * Animates from the current offset to currentPage * width. With a velocity, the duration is
     * four times the time needed to cover about half a page, scaled by the eased distance factor,
     * at that speed. Without one it is (|dx|/width + 1) * 100 ms, and both are capped at 200 ms.
     * Example: width 1080, dx 540 and velocity 2000 give f 0.5, distance 540 and 4 * 270 = 1080,
     * capped to 200; a full-page auto-advance gives (1 + 1) * 100 = 200.
     */
    private void setCurrentPage(int currentPage, int velocity) {
        if (adapter != null) {
            int startX = getScrollX();
            int startY = 0;
            int dx = getWidth() * currentPage - getScrollX();
            int dy = 0;
            int duration = 0;

            if (Math.abs(velocity) > 0) {
                int width = getWidth();
                int offWidth = width / 2;
                float f = 1f * Math.abs(dx) / width;

                f = Math.min(1, f);
                float distance = offWidth + offWidth * distanceInfluenceForSnapDuration(f);
                duration = 4 * (Math.round(1000 * Math.abs(distance / velocity)));
            } else {
                float pageDelta = (float)getWidth() * 1f;
                float pageDelta2 = (float)Math.abs(dx) / pageDelta;
                duration = (int)((pageDelta2 + 1) * 100);
            }

            duration = Math.min(duration, 200);

            scroller.startScroll(startX, startY, dx, dy, duration);
            // Schedules a redraw so that computeScroll starts stepping the scroller.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Stops both the snap animation in progress and the pending auto-advance.
     */
    private void abortPaging() {
        scroller.abortAnimation();
        stopPaging();
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = MotionEventCompat.getX(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            // Samples from the lifted finger are discarded, so the release velocity comes only
            // from the pointer now tracked.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Maps f in 0..1 to the sine of roughly -0.236..0.236 radians, about -0.23..0.23. The snap
     * distance therefore ranges from about 0.77 to 1.23 of half a page.
     */
    float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float)Math.sin(f);
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Every scroll, including scrollBy during a drag, re-lays the pages so those around the new
     * offset are in place.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        populate();
    }

    /**
     * Runs during drawing while the scroller is active. It moves to the scroller's X when that has
     * changed, then invalidates to request the next frame until the animation finishes.
     */
    @Override
    public void computeScroll() {
        boolean s = scroller.computeScrollOffset();
        int p = getScrollX();
        if (s) {
            int i = scroller.getCurrX();
            if (p != i) {
                populate();
                scrollTo(i, 0);
            }
            invalidate();
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * True when turned off by the flag, or when the adapter has one item or none; with no adapter
     * only the flag counts.
     */
    public boolean isPagingDisable() {
        return pagingDisabled || adapter != null && adapter.getCount() <= 1;
    }

    public void setPagingDisable(boolean pagingDisable) {
        this.pagingDisabled = pagingDisable;
    }

    /**
     * Does nothing while detached or without an adapter. Any pending advance is removed first, so
     * at most one is queued, and a new one is posted only when paging is enabled.
     */
    public void startPaging() {
        if (detached || adapter == null) {
            return;
        }

        if (isPagingDisable()) {
            stopPaging();
        } else {
            stopPaging();
            postDelayed(pagingRunnable, pagingDelayTime);
        }
    }

    public void stopPaging() {
        this.removeCallbacks(pagingRunnable);
    }

    /**
     * Advances one page from the nearest page with zero velocity, so the non-fling duration
     * formula applies, then schedules the next advance. Page numbers grow without bound, and
     * setViewLayout wraps them.
     */
    private Runnable pagingRunnable = new Runnable() {
        @Override
        public void run() {
            stopPaging();
            float scrollOffset = (float)getScrollX() / getWidth();

            int index = Math.round(scrollOffset);
            setCurrentPage(index + 1, 0);

            startPaging();
        }
    };

    /**
     * getView receives a position already wrapped into 0..count-1 and must return a non-null view
     * that carries MarginLayoutParams.
     */
    public interface Adapter {
        public int getCount();

        public View getView(int visibleIndex, View convertView);
    }

    public interface OnScrollChangedListener {
        public void onScrollChanged(TrollViewPager viewpager, int x, int y);
    }

    public void setPagingDelayTime(int pagingDelayTime) {
        this.pagingDelayTime = pagingDelayTime;
    }

    /**
     * @param listener
     * @Descrip 点击事件接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the wrapped adapter position of the page nearest the scroll offset when the tap was
     * released.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setBid(String bid) {
        this.bid = bid;
    }
}
