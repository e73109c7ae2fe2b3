/*
 * Draws a 270-degree arc inside the padded bounds. Its start angle is computed from the uptime
 * clock, so each frame shows the angle for the current time instead of stepping a stored value.
 * onDraw schedules the next frame itself while the view is shown, which keeps the arc spinning
 * without an animator.
 */
package cn.lorlarix.sdk.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * Indeterminate loading indicator: an arc turning round the centre, one turn a second, while the
 * view is shown.
 */
public class ProgressBarCircularIndicator extends View {
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressBarCircularIndicator(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(3));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.c_cd6456));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's path, so without a half-stroke inset the outer half
        // of the stroke would be cut off at the padding edge.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Example: at an uptime of 12250 ms, 12250 % 1000 = 250, so the start angle is 360 * 250 /
        // 1000 = 90 degrees.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(oval, start, 270, false, paint);
        // Once the view is no longer shown, no frame is scheduled. The spin resumes on the next
        // draw after the view is shown again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
