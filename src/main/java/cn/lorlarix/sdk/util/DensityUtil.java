/*
 * Converts between dp and px with the application's display metrics, and reports the screen size,
 * the line height for a text size and a view's size. A view that has not been laid out is measured
 * unconstrained first. Every metrics lookup goes through Sdk.app().
 */
package cn.lorlarix.sdk.util;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import cn.lorlarix.sdk.Sdk;

/**
 * 尺寸工具
 */
public class DensityUtil {

    private static DisplayMetrics getDisplayMetrics() {
        return Sdk.app().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 3 dp
        // at density 1.5 is 4.5, plus 0.5 is 5.0, so the result is 5.
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(int pxValue) {
        return (int) (pxValue / getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 指定字号(px)一行文字的高度
     */
    public static int getFontHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the full height from ascent to descent, without leading.
        // It is rounded up so that a fractional 13.2 gives 14 and not 13.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 视图高度, 尚未布局时先测量
     */
    public static int getHeight(View view) {
        // A positive height means the view has been laid out. A height of 0 falls through to
        // measuring.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        measure(view);
        return view.getMeasuredHeight();
    }

    public static int getWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        measure(view);
        return view.getMeasuredWidth();
    }

    private static void measure(View view) {
        // UNSPECIFIED with size 0 lets the view report its own desired size in both directions.
        // This overwrites its measured size until the next layout pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
