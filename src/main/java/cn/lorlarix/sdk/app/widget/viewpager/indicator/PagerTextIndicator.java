/*
 * Draws the pointer bitmap centred under one of several equal-width tabs across the view, one tab
 * per page of the pager's adapter. Its x position comes from position plus positionOffset as
 * reported by onPageScrolled, so it slides during a drag. When scrolling goes idle it snaps to the
 * pager's current item. Each pager callback is passed on to the optional listener after the view's
 * own update.
 */
package cn.lorlarix.sdk.app.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar under a row of equal-width page tabs: the pointer bitmap is drawn centred under the current
 * tab and slides with the pager's scroll.
 */
public class PagerTextIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Gives the tab count at each draw and the resting page when scrolling goes idle. Nothing is
     * drawn while it is null.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private Bitmap indicatorPointer;
    /**
     * The page at the left of the scroll. With positionOffset it gives a fractional page index
     * that sets the pointer's x.
     */
    private int position;
    private float positionOffset;

    public PagerTextIndicator(Context context) {
        super(context);
    }

    public PagerTextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking the old pager keeps two pagers from driving the pointer.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        position = viewPager.getCurrentItem();
        // A new pager starts with the pointer resting exactly under its current tab.
        positionOffset = 0;
        invalidate();
    }

    /**
     * Gets the pager's page changes after the indicator has taken them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setIndicatorPointer(Bitmap indicatorPointer) {
        this.indicatorPointer = indicatorPointer;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On idle, the pointer snaps to the current item and clears any offset left by the last
        // scroll callback.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            position = viewPager.getCurrentItem();
            positionOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the pointer bitmap plus padding. The width is taken from the spec or the
        // suggested minimum.
        int pointerHeight = indicatorPointer == null ? 0 : indicatorPointer.getHeight();
        int height = resolveSize(pointerHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorPointer == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // Example: width 300 with 3 pages gives tabs 100 wide. Position 1 with offset 0.5 and a 40
        // px pointer gives x = 1.5 * 100 + 30 = 180.
        float tabWidth = (float) getWidth() / count;
        float x = (position + positionOffset) * tabWidth + (tabWidth - indicatorPointer.getWidth()) / 2f;
        // The pointer's bottom sits on the bottom padding edge.
        canvas.drawBitmap(indicatorPointer, x, getHeight() - getPaddingBottom() - indicatorPointer.getHeight(), null);
    }
}
