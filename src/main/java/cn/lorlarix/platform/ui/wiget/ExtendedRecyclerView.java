/*
 * Extends RecyclerView with a floating panel that rides beside the scrollbar thumb and with
 * optional listener-driven scrollbar geometry. The panel is never added as a child, so onMeasure,
 * onLayout and dispatchDraw measure, place and draw it by hand. On each scroll the internal
 * listener works out the thumb's size and offset and finds the item under the thumb. It reports
 * that item to OnPositionChangedListener and repositions the panel, then forwards the event to the
 * caller's scroll listener. awakenScrollBars shows the panel and schedules its out animation,
 * which hides it when it ends. When an OnScrollBarMeasureListener is set, the scroll range and
 * offset come from it instead of RecyclerView's own estimate.
 */
package cn.lorlarix.platform.ui.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.util.ReflectionUtils;

public class ExtendedRecyclerView extends RecyclerView {

    private OnPositionChangedListener positionListener;
    private LinearLayoutManager layoutManager;

    private int lastWidthSpec;
    private int lastHeightSpec;

    private OnScrollBarMeasureListener scrollBarMeasureListener;

    /**
     * Registered as the only real scroll listener in the constructor; the public
     * setOnScrollListener stores the caller's listener in userScrollListener, which is forwarded
     * to at the end of both callbacks.
     */
    private RecyclerView.OnScrollListener internalScrollListener = new OnScrollListener() {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (positionListener != null && scrollBarPanel != null && recyclerView.getChildCount() > 0) {
                int thickness = getVerticalScrollbarWidth();
                // Thumb height is view height times extent over range, and its offset is the free
                // track times how far the content has scrolled. For example, height 1000, extent
                // 1000, range 4000 and offset 1500 give a thumb of 250 and an offset of 750 * 1500
                // / 3000 = 375.
                int height = Math.round((float) getMeasuredHeight() * computeVerticalScrollExtent() / computeVerticalScrollRange());
                int thumbOffset = Math.round((float) (getMeasuredHeight() - height) * computeVerticalScrollOffset() / (computeVerticalScrollRange() - computeVerticalScrollExtent()));
                // The thumb is kept at least two scrollbar thicknesses tall, so the panel centring
                // below has a usable height.
                height = height < thickness * 2 ? thickness * 2 : height;
                int firstVisibleItem = 0;
                int count = getChildCount();
                int i;
                for (i = 0; i < count; i++) {
                    View childView = getChildAt(i);
                    if (childView != null) {
                        if (i == 0) {
                            firstVisibleItem = getChildAdapterPosition(childView);
                        }
                        // The item whose child view spans the thumb's top pixel is the current
                        // one; its position is the first child's adapter position plus the loop
                        // index.
                        if (thumbOffset >= childView.getTop() && thumbOffset < childView.getBottom()) {
                            if (currentPosition != firstVisibleItem + i) {
                                currentPosition = firstVisibleItem + i;
                                positionListener.onPositionChanged(ExtendedRecyclerView.this, currentPosition, scrollBarPanel);
                                // The listener may have changed the panel's content, so it is
                                // remeasured with the specs saved in onMeasure before its size is
                                // used below.
                                measureChild(scrollBarPanel, lastWidthSpec, lastHeightSpec);
                            }
                            break;
                        }
                    }
                }

                // A thumb taller than the panel pins the panel to the thumb's top; otherwise the
                // panel is centred on the thumb. The two checks after this keep it inside the
                // view, the bottom clamp running first.
                if (height > scrollBarPanel.getMeasuredHeight()) {
                    scrollBarPanelTop = thumbOffset;
                } else {
                    scrollBarPanelTop = thumbOffset + height / 2 - scrollBarPanel.getMeasuredHeight() / 2;
                }
                float bottom = scrollBarPanelTop + scrollBarPanel.getMeasuredHeight();
                if (bottom > getMeasuredHeight()) {
                    scrollBarPanelTop = getMeasuredHeight() - scrollBarPanel.getMeasuredHeight();
                }
                if (scrollBarPanelTop < 0) {
                    scrollBarPanelTop = 0;
                }
                // The panel's right edge sits just left of the system scrollbar.
                int x = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
                scrollBarPanel.layout(x,
                        scrollBarPanelTop,
                        x + scrollBarPanel.getMeasuredWidth(),
                        scrollBarPanelTop + scrollBarPanel.getMeasuredHeight());
                positionListener.onScollPositionChanged(ExtendedRecyclerView.this, scrollBarPanelTop);
            }
            if (userScrollListener != null) {
                userScrollListener.onScrolled(recyclerView, dx, dy);
            }
        };

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        };
    };

    private RecyclerView.OnScrollListener userScrollListener = null;

    private View scrollBarPanel = null;
    private int scrollBarPanelTop = 0;

    /**
     * Starts at -1 so the first item found under the thumb always fires onPositionChanged.
     */
    private int currentPosition = -1;

    private Animation scrollBarInAnimation = null;
    private Animation scrollBarOutAnimation = null;

    private final Handler handler = new Handler();
    /**
     * Runs at the time set in awakenScrollBars; the out animation's end listener then sets the
     * panel to GONE.
     */
    private final Runnable hideScrollBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (scrollBarOutAnimation != null) {
                scrollBarPanel.startAnimation(scrollBarOutAnimation);
            }
        }

    };

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass setter is called directly because this class overrides
        // setOnScrollListener to only record the user's listener.
        super.setOnScrollListener(internalScrollListener);
        // 0 selects RecyclerView's default touch slop.
        setScrollingTouchSlop(0);

        // scrollbar
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        // Styleable indexes 0 to 2 are the panel layout, the in animation and the out animation;
        // -1 means no panel layout was given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedRecyclerView);
        int scrollBarPanelLayoutId = a.getResourceId(0, -1);
        int scrollBarPanelInAnimation = a.getResourceId(1, R.anim.alpha_left_in);
        int scrollBarPanelOutAnimation = a.getResourceId(2, R.anim.alpha_right_out);
        a.recycle();

        if (scrollBarPanelLayoutId != -1) {
            setScrollBarPanel(scrollBarPanelLayoutId);
        }
        int scrollBarPanelFadeDuration = ViewConfiguration.getScrollBarFadeDuration();

        if (scrollBarPanelInAnimation > 0) {
            this.scrollBarInAnimation = AnimationUtils.loadAnimation(getContext(), scrollBarPanelInAnimation);
        }
        if (scrollBarPanelOutAnimation > 0) {
            this.scrollBarOutAnimation = AnimationUtils.loadAnimation(getContext(), scrollBarPanelOutAnimation);
            // The out animation is stretched to the system scrollbar fade time so the panel fades
            // out together with the scrollbar. Setting the panel GONE when it ends lets the next
            // awakenScrollBars play the in animation again.
            this.scrollBarOutAnimation.setDuration(scrollBarPanelFadeDuration);
            this.scrollBarOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation) {
                    if (ExtendedRecyclerView.this.scrollBarPanel != null) {
                        ExtendedRecyclerView.this.scrollBarPanel.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public ExtendedRecyclerView(Context context) {
        this(context, null);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.positionListener = onPositionChangedListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.userScrollListener = onScrollListener;
    }

    /**
     * The panel is only stored, never added with addView; it starts GONE until the scrollbars are
     * first awakened.
     */
    public void setScrollBarPanel(View panel) {
        this.scrollBarPanel = panel;
        this.scrollBarPanel.setVisibility(View.GONE);
        this.requestLayout();
    }

    public void setScrollBarPanel(int resId) {
        // Inflated against this view for layout params but not attached to it.
        setScrollBarPanel(LayoutInflater.from(getContext()).inflate(resId, this, false));
    }

    public View getScrollBarPanel() {
        return this.scrollBarPanel;
    }

    @Override
    protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
        // The panel only reacts when the superclass actually started showing the scrollbars.
        // Removing the pending hide first means repeated awakenings push the fade-out later
        // instead of stacking.
        boolean isAnimationPlayed = super.awakenScrollBars(startDelay, invalidate);
        if (isAnimationPlayed && this.scrollBarPanel != null && getChildCount() > 0) {
            if (this.scrollBarPanel.getVisibility() == View.GONE) {
                this.scrollBarPanel.setVisibility(View.VISIBLE);
                if (this.scrollBarInAnimation != null) {
                    this.scrollBarPanel.startAnimation(this.scrollBarInAnimation);
                }
            }
            handler.removeCallbacks(hideScrollBarRunnable);
            handler.postAtTime(hideScrollBarRunnable, AnimationUtils.currentAnimationTimeMillis() + startDelay);
        }
        return isAnimationPlayed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are only saved once a panel and an adapter exist, which the scroll listener's
        // remeasure relies on.
        if (this.scrollBarPanel != null && getAdapter() != null) {
            lastWidthSpec = widthMeasureSpec;
            lastHeightSpec = heightMeasureSpec;
            measureChild(this.scrollBarPanel, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.scrollBarPanel != null) {
            // Reuses the top last computed by the scroll listener, so a relayout does not move the
            // panel back to the top.
            int x = getMeasuredWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
            this.scrollBarPanel.layout(x,
                    scrollBarPanelTop,
                    x + scrollBarPanel.getMeasuredWidth(),
                    scrollBarPanelTop + scrollBarPanel.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the item views so the panel appears above them.
        if (this.scrollBarPanel != null && this.scrollBarPanel.getVisibility() == View.VISIBLE) {
            drawChild(canvas, this.scrollBarPanel, getDrawingTime());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so the runnable does not touch the panel after detach.
        handler.removeCallbacks(hideScrollBarRunnable);
    }

    @Override
    public int computeVerticalScrollRange() {
        if (scrollBarMeasureListener == null) {
            return super.computeVerticalScrollRange();
        }
        // The listener's float total content height is truncated to int.
        return (int)scrollBarMeasureListener.getScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        if (getChildCount() <= 0) {
            return 0;
        }

        // Calls the layout manager's ensureLayoutState and reads its mOrientationHelper and this
        // view's mState by name through ReflectionUtils. The superclass offset is used when any of
        // these, or the measure listener, is missing.
        ReflectionUtils.invokeMethod(layoutManager, "ensureLayoutState", null, null);
        OrientationHelper mOrientationHelper = (OrientationHelper) ReflectionUtils.getFieldValue(layoutManager, "mOrientationHelper");
        RecyclerView.State state = (RecyclerView.State) ReflectionUtils.getFieldValue(this, "mState");

        if (scrollBarMeasureListener == null || mOrientationHelper == null || state == null) {
            return super.computeVerticalScrollOffset();
        }

        //findFirstPartiallyVisibleItemPosition
        View firstChild = findOneVisibleChildSelf(mOrientationHelper, 0, getChildCount(), false, true);
        //findLastPartiallyVisibleItemPosition
        View lastChild = findOneVisibleChildSelf(mOrientationHelper, getChildCount() - 1, -1, false, true);
        if(firstChild  == null || lastChild == null ) {
            return super.computeVerticalScrollOffset();
        }

        if (getChildCount() == 0 || state.getItemCount() == 0 || firstChild == null || lastChild == null) {
            return 0;
        }
        // Offset is the listener's height of everything above the first visible item plus how far
        // that item has scrolled past the top padding. For example, position 3 with 600 above and
        // a child starting at -40 under 0 padding gives 640. Math.max guards a -1 position.
        int minPosition = Math.min(layoutManager.getPosition(firstChild), layoutManager.getPosition(lastChild));
        int i = Math.max(0, minPosition);
        int topHeight = (int)scrollBarMeasureListener.getTopHeight(i);
        float scrolledChildFraction = ((float)(mOrientationHelper.getStartAfterPadding() - mOrientationHelper.getDecoratedStart(firstChild)));
        return Math.round(((float)topHeight) + scrolledChildFraction);
    }

    /**
     * Walks children from fromIndex toward toIndex, excluding toIndex, stepping by +1 or -1. A
     * child counts as visible when it overlaps the span from the top padding to the full height.
     * With completelyVisible false the first overlapping child is returned; with true the first
     * fully contained one is returned, otherwise the first partial one if accepted. The result is
     * null when none matches.
     */
    View findOneVisibleChildSelf(OrientationHelper mOrientationHelper, int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible) {
        int start = mOrientationHelper.getStartAfterPadding();
        int end = this.getHeight();
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;

        int index = fromIndex;
        View childAt;
        while(true) {
            if(index == toIndex) {
                childAt = partiallyVisible;
                break;
            }

            childAt = this.getChildAt(index);
            int childStart = mOrientationHelper.getDecoratedStart(childAt);
            int childEnd = mOrientationHelper.getDecoratedEnd(childAt);
            if(childStart < end && childEnd > start) {
                if(completelyVisible) {
                    if(childStart >= start && childEnd <= end) {
                        break;
                    }

                    if(acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = childAt;
                    }
                } else {
                    break;
                }
            }

            index += next;
        }

        return childAt;
    }

    public void setOnScrollBarMeasureListener(OnScrollBarMeasureListener listener) {
        scrollBarMeasureListener = listener;
    }

    /**
     * onPositionChanged fires only when the item under the thumb changes and receives the panel so
     * its content can be updated; the second callback gets the panel's top after every scroll.
     */
    public interface OnPositionChangedListener {

        void onPositionChanged(ExtendedRecyclerView recyclerView, int position, View scrollBarPanel);

        void onScollPositionChanged(View view, int scrollBarPanelTop);

    }

    /**
     * getTopHeight must return the summed pixel height of items before the position, and
     * getScrollRange the total height in the same units, or the thumb and panel drift.
     */
    public interface OnScrollBarMeasureListener {

        float getTopHeight(int position);

        float getScrollRange();
    }

}
