/*
 * Hosts one scrollable content child, plus an optional header kept directly above it, and turns a
 * downward pull on that child into a refresh. Touches are taken over only while the content cannot
 * scroll up. onInterceptTouchEvent and onTouchEvent share the down event, pointer id and drag
 * flag, and a drag moves the child and header together while feeding a 0..1 trigger fraction to
 * the progress bar. On release, a pull longer than totalDragDistance starts refreshing and calls
 * the listener; either way the trigger fades to zero and the content animates back. ensureTarget
 * must run before any drag math, since it sets target and totalDragDistance.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.ImprovedLinearLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.YLLog;

import com.tonicartos.superslim.LayoutManager;

/**
 * 支持 HeaderView 的 SwipeRefreshLayout
 */
public class StickySwipeRefreshLayout extends ViewGroup implements IRefreshLayout {

    /**
     * The content child, taken lazily from getChildAt(0) in ensureTarget; every offset and return
     * animation acts on it.
     */
    View target;

    /**
     * Only android:enabled is read, at index 0, in the constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.enabled
    };

    /**
     * Interface definition for a callback to be invoked when a refresh is
     * requested.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Told on every dragging move whether the cubic-interpolated pull ratio has reached 1, which
     * happens once the pull reaches totalDragDistance.
     */
    public interface OnRefreshingReadyListener{
    	public void onReady(boolean isReady);
    }

    private OnRefreshListener refreshListener;

    private OnRefreshingReadyListener refreshingReadyListener;

    private int touchSlop;

    /**
     * Last trigger fraction sent to the progress bar; the hide animation starts fading from this
     * value.
     */
    float triggerPercentage = 0f;

    private final DecelerateInterpolator decelerateInterpolator;
    
    private final AccelerateInterpolator accelerateInterpolator;

    /**
     * Set when a return animation starts; while true, onTouchEvent ignores events, and only the
     * next ACTION_DOWN seen in onInterceptTouchEvent clears it.
     */
    private boolean returningToStart;
    private int animationDuration;


    /**
     * the refresh progress bar
     */
    private StickySwipeProgressBar progressBar;

    /**
     * Private copy of the gesture's down event; its Y is the origin for every drag distance, and
     * it is recycled on up or cancel.
     */
    private MotionEvent downEvent;

    private int activePointerId = -1; // device finger index

    /**
     * Top of the child plus top padding, captured once; the return animation moves toward this
     * value.
     */
    int originalTargetTop;

    int currentTargetOffsetTop;

    private int progressBarHeight;

    private boolean isBeingDragged;

    private boolean refreshing = false;

    private float initialMotionY;

    /**
     * -1 means not yet computed; ensureTarget fills it once the parent has a height.
     */
    private float totalDragDistance = -1;

    /**
     * Snapshot of triggerPercentage taken when the hide animation starts, so the fade has a fixed
     * starting point.
     */
    private float startingTriggerPercentage = 0f;

    public StickySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public StickySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Needed so draw() runs for this ViewGroup and the progress bar gets painted.
        setWillNotDraw(false);
        progressBar = new StickySwipeProgressBar(this);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fixed 4dp bar, e.g. 12px at density 3.
        progressBarHeight = (int) (metrics.density * 4);
        decelerateInterpolator = new DecelerateInterpolator(2f);
        accelerateInterpolator = new AccelerateInterpolator(1.5F);

        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, ATTRS);
        setEnabled(styledAttrs.getBoolean(0, true));
        styledAttrs.recycle();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any queued posts of the two return runnables so none run across attach or detach.
        removeCallbacks(startRefreshRunnable);
        removeCallbacks(animateToStartRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(animateToStartRunnable);
        removeCallbacks(startRefreshRunnable);
    }

    /**
     * 回弹动画
     */
    private void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        // Stored before starting because applyTransformation reads startOffset on every frame.
        startOffset = from;
        animateToStart.reset();
        animateToStart.setDuration(animationDuration);
        animateToStart.setAnimationListener(listener);
        animateToStart.setInterpolator(decelerateInterpolator);
        // Started on the target, so the transformation ticks while the target is drawn.
        target.startAnimation(animateToStart);
    }

    /**
     * 滑动到一定距离后回弹到指定距离
     */
    private final Animation animateToStart = new Animation() {
        // Moves the target from its start offset back toward the original offset
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = 0;
            if (startOffset != originalTargetTop) {
                // Interpolates from startOffset to originalTargetTop: from 100, original 0 and time 0.5
                // give 50. When the two are equal, the target is driven to top 0.
                targetTop = (startOffset + (int) ((originalTargetTop - startOffset) * interpolatedTime));
            }
            // offsetTopAndBottom is relative, so the wanted absolute top becomes a delta from the
            // current top.
            int offset = targetTop - target.getTop();
            final int currentTop = target.getTop();
            // Keeps the target's top from going above 0: current top 10 and wanted top -5 give
            // offset -15, clamped to -10.
            if (offset + currentTop < 0) {
                offset = 0 - currentTop;
            }
            setTargetOffsetTopAndBottom(offset);
        }
    };

    int startOffset;

    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener listener){
        this.refreshListener = listener;
    }

    /**
     * Fades the trigger linearly toward 0; starting at 0.8, time 0.25 gives 0.6. It runs on the
     * layout itself.
     */
    private Animation hideTriggerAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
        	float percent = startingTriggerPercentage + 
        			(0f - startingTriggerPercentage) * interpolatedTime;
        	progressBar.setTriggerPercentage(
        			percent);
        }
    };
    
    private void setTriggerPercentage(float percent) {
        if (percent == 0f) {
            // Zero only resets the stored value; the progress bar is left untouched.
            triggerPercentage  = 0;
            return;
        }
        triggerPercentage = percent;
        progressBar.setTriggerPercentage(percent);
    }

    private final Animation.AnimationListener resetOffsetListener = new BaseAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Resetting to 0 lets the next onLayout place the child at paddingTop. It is cleared only
            // when the animation finishes, not while it runs.
            currentTargetOffsetTop = 0;
        }
    };

    private final Animation.AnimationListener resetTriggerListener = new BaseAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // triggerPercentage goes back to 0 only at the end of the animation.
            triggerPercentage = 0;
        }
    };

    /**
     * 回弹到初始位置 runnable
     */
    private final Runnable animateToStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Blocks touch handling until the next ACTION_DOWN.
            returningToStart = true;
            // The offset plus padding is the target's current absolute top, so the animation
            // starts where the content is now.
            animateOffsetToStartPosition(currentTargetOffsetTop + getPaddingTop(),
                    resetOffsetListener);
        }
    };

    /**
     * 收起进度并回弹到初始位置 Runnable
     */
    private final Runnable startRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            returningToStart = true;
        	if( progressBar != null ){
        		
        		// Snapshots the current fraction before the hide animation reads
        		// startingTriggerPercentage.
        		startingTriggerPercentage = triggerPercentage;
        		hideTriggerAnimation.setDuration(animationDuration);
        		hideTriggerAnimation.setAnimationListener(resetTriggerListener);
                // Resetting before startAnimation lets the same Animation instance replay from
                // time 0.
                hideTriggerAnimation.reset();
                hideTriggerAnimation.setInterpolator(decelerateInterpolator);
                startAnimation(hideTriggerAnimation);
        	}
            animateOffsetToStartPosition(currentTargetOffsetTop + getPaddingTop(),
                    resetOffsetListener);

        }
    };


    /**
     * No-op listener, so the listeners above override only onAnimationEnd.
     */
    class BaseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Adapts the IRefreshLayout listener to this class's own listener type; null clears it.
     */
    @Override
    public void setIOnRefreshListener( final IRefreshLayout.OnRefreshListener listener){
        if (listener != null){
            setOnRefreshListener(null);
            setOnRefreshListener( new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        }else {
            setOnRefreshListener(null);
        }
    }

    @Override
    public void init() {
        // Applies the four app color resources to the progress bar.
        setColorSchemeResources(R.color.yl_swipe_refresh_colors_01,
                R.color.yl_swipe_refresh_colors_02, R.color.yl_swipe_refresh_colors_03,
                R.color.yl_swipe_refresh_colors_04);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Acts only on a real change; the trigger fraction is zeroed, and the bar starts or stops
        // its animation.
        if (this.refreshing != refreshing) {
            ensureTarget();
            triggerPercentage = 0F;
            this.refreshing = refreshing;
            if (this.refreshing) {
            	progressBar.start();
            } else {
            	progressBar.stop();
            }
        }
    }

    /**
     * Set the four colors used in the progress animation.
     */
    public void setColorSchemeResources(int colorRes1, int colorRes2, int colorRes3,
            int colorRes4) {
        final Resources res = getResources();

        // Called before the colors are applied, so target and totalDragDistance get set up if they
        // are not already.
        ensureTarget();
        int color1 = res.getColor(colorRes1);
        int color2 = res.getColor(colorRes2);
        int color3 = res.getColor(colorRes3);
        int color4 = res.getColor(colorRes4);

        progressBar.setColorScheme(color1, color2, color3, color4);

    }

    /**
     * Resolves target only while it is null and totalDragDistance only while it is -1, so repeated
     * calls are cheap.
     */
    private void ensureTarget() {
        // Don't bother getting the parent height if the parent hasn't been laid
        // out yet.
        if (target == null) {
            // Throws if more than one child exists when the target is first resolved, except in
            // the layout editor.
            if (getChildCount() > 1 && !isInEditMode()) {
                throw new IllegalStateException(
                        "SwipeRefreshLayout can host only one direct child");
            }
            target = getChildAt(0);
            originalTargetTop = target.getTop() + getPaddingTop();
        }
        if (totalDragDistance == -1) {
            // Until the parent has a height the distance stays -1, and the next call tries again.
            if (getParent() != null && ((View) getParent()).getHeight() > 0) {
                final DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Capped at 60% of the parent or 120dp: parent 1000px at density 2 gives min(600,
                // 240) = 240px.
                totalDragDistance = (int) Math.min(
                        (((View) getParent()).getHeight() * 0.6f),
                        120 * metrics.density);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw, so the bar sits on top of the children.
        progressBar.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // The progress bar spans the full width at the very top, independent of the child.
        progressBar.setBounds(0, 0, width, progressBarHeight);
        if (getChildCount() == 0) {
            return;
        }

        final View child = getChildAt(0);
        final int childLeft = getPaddingLeft();
        // Includes the drag offset, so a relayout during a drag or animation keeps the content
        // where it was moved.
        final int childTop = currentTargetOffsetTop + getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        if (headerView != null && indexOfChild(headerView) != -1) {
            int hh = headerView.getMeasuredHeight();
            int left2 =  getPaddingLeft();
            // The header ends exactly at the child's top: childTop 50 and height 120 put it at
            // -70..50, mostly off screen until pulled down.
            int top2 = childTop - hh;
            // Holds a width, not a right edge, so the header is as wide as the child.
            int right2 = childWidth;
            YLLog.e("xxx",hh +  " , " + left2 + " , " + top2 + " , " + right2 +" , ");
            headerView.layout(left2, top2 , left2 + right2, top2 + hh);
        }
    }

    private View headerView;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // The content child is forced to exactly the padded size of this layout.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
            if (headerView != null) {
                // The header is measured with this layout's own specs, so its height is whatever
                // it reports under them.
                headerView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Explicitly registered lists are checked by position and first child's top; otherwise the
     * platform's scroll-up check on target is used.
     */
    public boolean canChildScrollUp() {
        if (listView == null && recyclerView == null ) {
            // Below API 14 a list counts as scrolled if its first visible item is past 0 or its
            // first child sits above the top padding.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                if (target instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) target;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView
                            .getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return ViewCompat.canScrollVertically(target, -1) || target.getScrollY() > 0;
                }
            } else {
                return ViewCompat.canScrollVertically(target, -1);
            }
        } else {
            // True when the list has children and either the first visible position is past 0 or
            // the first child is pushed above 0.
            return (getLayoutChildCount() > 0
                    && (getLayoutFirstVisiblePosition() > 0 || getLayoutFirstTop() < 0));
        }
    }

    private int getLayoutChildCount() {
        return listView != null ? listView.getChildCount() :  recyclerView.getChildCount();
    }

    private int getLayoutFirstVisiblePosition() {
        // A registered ListView takes precedence over a RecyclerView.
        if (listView != null) {
            return listView.getFirstVisiblePosition();
        } else {
            RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
            // -999 marks a layout manager none of the three branches handles, which leads to a
            // RuntimeException below.
            int pos = -999;
            if (llm instanceof LinearLayoutManager) {
                pos = ((LinearLayoutManager) llm).findFirstVisibleItemPosition();
            } else if (llm instanceof ImprovedLinearLayoutManager) {
                pos = ((ImprovedLinearLayoutManager) llm).findFirstVisibleItemPosition();
            } else if (llm instanceof LayoutManager) {
                pos = ((LayoutManager) llm).findFirstVisibleItemPosition();
            } 
            
            if( pos == -999 ){
            	throw new RuntimeException("fuck you ");
            }
            
            // A zero-height first child that is not the item at pos makes the list count as at its
            // top, so pos becomes 0.
            if( pos > 0 ){
            	View fistView = llm.getChildAt(0);
            	if( fistView != null && fistView != llm.findViewByPosition(pos) ){
            		if( fistView.getMeasuredHeight() == 0 ){
            			pos = 0;
            		}
            	}
            }

            return pos;
        }
    }

    private int getLayoutFirstTop() {
        if( listView != null ){
            // Reads child 0 without a check; canChildScrollUp only reaches here after its
            // child-count test passes.
            return listView.getChildAt(0).getTop();
        }else {
            return recyclerView.getChildAt(0).getTop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();

        boolean handled = false;

        // A new gesture clears returningToStart, so a pull can begin even while the return
        // animation is still running.
        if (returningToStart && ev.getAction() == MotionEvent.ACTION_DOWN) {
            returningToStart = false;
        }

        // 是否可以刷新 && 是否在返回中 && 占位控件不可屏幕向上滑动
        if (isEnabled() && !returningToStart && !canChildScrollUp()) {
            // Routing through onTouchEvent keeps interception and handling on the same drag state;
            // once it returns true, later events go to onTouchEvent directly.
            handled = onTouchEvent(ev);
        }

        if (!handled) {
            handled = super.onInterceptTouchEvent(ev);
        }

        // Up and cancel always clear the gesture state here, even when onTouchEvent did not run.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (downEvent != null) {
                downEvent.recycle();
                downEvent = null;
            }
            isBeingDragged = false;
            activePointerId = -1;
        }

        return handled;
    }

    /**
     * Ignoring the request keeps children from blocking interception, so the pull works over any
     * child.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // Nope.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        boolean handled = false;
        // No new pull is tracked while refreshing or returning.
        if (!refreshing && !returningToStart) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A second down while a pointer is active is ignored.
                    if (activePointerId != -1) {
                        break;
                    }
                    activePointerId = event.getPointerId(0);
                    triggerPercentage = 0;
                    downEvent = MotionEvent.obtain(event);
                    initialMotionY = downEvent.getY();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downEvent != null) {
                        final float eventY = event.getY();
                        final float yDiff = eventY - downEvent.getY();
                        // Only a downward pull longer than totalDragDistance starts a refresh;
                        // anything shorter just returns.
                        if (yDiff > totalDragDistance  && !returningToStart ) {
                            startRefresh();
                            handled = true;
                        } else {
                            updatePositionTimeout();
                        }
                        downEvent.recycle();
                        downEvent = null;
                    }
                    isBeingDragged = false;
                    activePointerId = -1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (downEvent == null || returningToStart ) {
                        break;
                    }
                    final int pointerId = event.getPointerId(0);
                    // finger 1 is not the current active pointer (probably multi-touch)
                    if (pointerId != activePointerId) {
                        break;
                    }
                    final float eventY2 = event.getY();
                    final float yDiff2 = eventY2 - downEvent.getY();

                    if (!isBeingDragged) {
                        // Dragging starts only once the finger has moved down past touchSlop;
                        // upward movement never starts it.
                        isBeingDragged = yDiff2 > touchSlop;
                    }
                    if (isBeingDragged) {
                        // The accelerate interpolator with factor 1.5 cubes the ratio: 120px of
                        // 240 gives 0.5^3 = 0.125.
                        final float interpolatedRatio = 
                        		accelerateInterpolator.getInterpolation(yDiff2 /
                        		totalDragDistance);
                        setTriggerPercentage(
                                interpolatedRatio >= 1f ? 1f : interpolatedRatio);
                        if( refreshingReadyListener != null ){
                        	refreshingReadyListener.onReady(interpolatedRatio >= 1f ? true : false);
                        }
                        
                        // Subtracting touchSlop makes the content start moving from 0 instead of
                        // jumping: a 30px pull with 16px slop moves it 14px.
                        updateContentOffsetTop((int) (yDiff2 - touchSlop));
                        if (initialMotionY > eventY2) {
                            if (target.getTop() < touchSlop) {
                            }
                        }

                        initialMotionY = event.getY();
                        handled = true;
                    }
                    break;
            }
        }

        return handled;
    }

    private void startRefresh(){


        // Both runnables run synchronously: trigger fade plus return, then the return animation is
        // started once more.
        startRefreshRunnable.run();

        animateToStartRunnable.run();
        // Marked refreshing before the listener is called, so the bar is already running when
        // onRefresh executes.
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 根据偏移量重新计算目标控件的 Y 坐标
     */
    private void updateContentOffsetTop(int targetTop) {
        final int currentTop = target.getTop();
        // Beyond totalDragDistance the movement is damped. With distance 240 and dip2px(100) =
        // 300, a raw 300 gives 240 + 60 * 0.3 = 258. A raw 600 gives 240 + 660 * 0.15 = 339. Both
        // formulas give 330 at the boundary of 540.
        if (targetTop > totalDragDistance) {
            if (targetTop < totalDragDistance + DensityUtil.dip2px(100)) {
                float diff = Math.abs(targetTop - totalDragDistance);
                targetTop = (int) (totalDragDistance + diff * (float) 0.3);
            } else {
                float diff = Math.abs(targetTop - totalDragDistance) + DensityUtil.dip2px(100);
                targetTop = (int) (totalDragDistance + diff * (float) 0.15);
            }
        }
        else if (targetTop < 0) {
            // Upward pulls are clamped so the content never goes above its padded top.
            targetTop = 0;
        }

        int offset = targetTop - currentTop;
        if( offset > 100 ){
            YLLog.e("xx","fuck");
        }

        setTargetOffsetTopAndBottom(offset);
    }

    /**
     * Moves the target and the header view vertically by the given offset.
     */
    final void setTargetOffsetTopAndBottom(int offset) {
        target.offsetTopAndBottom(offset);
        // The header moves by the same delta, so it stays attached to the content's top.
        if (headerView != null) {
            headerView.offsetTopAndBottom(offset);
        }
        // Holds the target's top relative to the top padding, which onLayout reuses on relayout.
        currentTargetOffsetTop = target.getTop() - getPaddingTop();
    }

    /**
     * 返回到初始位置
     */
    private void updatePositionTimeout() {
    	// Runs synchronously: fades the trigger and animates the content back to its start.
    	startRefreshRunnable.run();
    }

    public void addHeaderView(View view) {
        // Added as a later child; onLayout places it above the content, and the drag offset moves
        // it with the content.
        headerView = view;
        addView(headerView);
    }

    private RecyclerView recyclerView;
    private ListView listView;

    public void setChildListView(ListView listView) {
        // When set, canChildScrollUp checks this list instead of target.
        this.listView = listView;
    }

    @Override
    public void setChildRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnRefreshingReadyListener(OnRefreshingReadyListener listener){
    	this.refreshingReadyListener = listener;
    }
}
