/*
 * Draws count dots as a centred row of equal-width slots. The current slot shows the pointer
 * bitmap and the rest show the icon bitmap. The current index follows the pager callbacks this
 * view receives as an OnPageChangeListener, and each callback is then passed on to the optional
 * listener. The count is the one given to setCount, or otherwise the attached pager adapter's
 * count, read at each draw. Nothing is drawn until an icon bitmap is set.
 */
package cn.lorlarix.sdk.app.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots, centred: every page draws the icon bitmap, the current page the pointer
 * bitmap. Follows a ViewPager set with setViewPager, or is driven by onPageScrolled with a count
 * from setCount.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * The pager this view listens to. It is only used for its current item and adapter count.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private Bitmap indicatorIcon;
    private Bitmap indicatorPointer;
    /** -1 until setCount: the count then comes from the pager's adapter. */
    private int count = -1;
    private int currentIndex;
    private int dotMargin;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking the old pager stops it from moving the dots once a new pager is set.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Starts at the pager's current page, so the dot is right before any scroll happens.
        currentIndex = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Gets the pager's page changes after the indicator has taken them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setIndicatorIcon(Bitmap indicatorIcon) {
        this.indicatorIcon = indicatorIcon;
        // Measured height depends on the bitmap heights, so a new bitmap needs a new layout as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setIndicatorPointer(Bitmap indicatorPointer) {
        this.indicatorPointer = indicatorPointer;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps the index in range when the count shrinks. Example: index 5 with setCount(3)
        // resets to 0.
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        invalidate();
    }

    /**
     * Space between two dots, in px.
     */
    public void setDotMargin(int dotMargin) {
        this.dotMargin = dotMargin;
        // The margin only changes where dots are drawn, not the measured size, so a redraw is
        // enough.
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private int getCount() {
        if (count >= 0) {
            return count;
        }
        // Falls back to 0 with no pager or no adapter, and onDraw then draws nothing.
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    /**
     * Called repeatedly during a drag. Example: position 2 with offset 0.6 gives index 3, and with
     * offset 0.4 gives index 2.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The dot moves on once the next page is more than half in view.
        currentIndex = positionOffset > 0.5f ? position + 1 : position;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A selected page sets the index directly, whatever the half-way rule last chose.
        currentIndex = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state does not affect the dots and is only passed on.
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the taller of the two bitmaps plus padding. The width is taken from the
        // spec or the suggested minimum.
        int dotHeight = Math.max(indicatorIcon == null ? 0 : indicatorIcon.getHeight(),
                indicatorPointer == null ? 0 : indicatorPointer.getHeight());
        int height = resolveSize(dotHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0 || indicatorIcon == null) {
            return;
        }
        // Without a pointer bitmap the current dot uses the icon, so it looks like the other dots.
        Bitmap pointer = indicatorPointer == null ? indicatorIcon : indicatorPointer;
        // The wider bitmap sets one slot width for both bitmaps, so the row keeps its width as the
        // current dot moves.
        int dotWidth = Math.max(indicatorIcon.getWidth(), pointer.getWidth());
        // Example: 4 dots 10 px wide with a margin of 6 give 4 * 10 + 3 * 6 = 58. In a 200 px
        // view, left is (200 - 58) / 2 = 71.
        int totalWidth = count * dotWidth + (count - 1) * dotMargin;
        int left = (getWidth() - totalWidth) / 2;
        // The vertical centre of the padded area. Each bitmap is centred on it, whatever its
        // height.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < count; i++) {
            Bitmap dot = i == currentIndex ? pointer : indicatorIcon;
            // A bitmap narrower than the slot is centred inside it.
            float x = left + i * (dotWidth + dotMargin) + (dotWidth - dot.getWidth()) / 2f;
            canvas.drawBitmap(dot, x, centerY - dot.getHeight() / 2f, null);
        }
    }
}
