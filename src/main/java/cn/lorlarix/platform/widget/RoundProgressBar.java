/*
 * Draws a round progress indicator: a filled translucent disc inside a stroked arc. The arc covers
 * the part not yet completed, starting at the top. The first onDraw measures the view, forces it
 * to a square of the smaller side, and caches width, height and arcRect. Later draws reuse those
 * cached values, so size changes after the first draw are not picked up. setProgress stores a
 * value out of max (100) and requests a redraw from any thread through postInvalidate.
 */
package cn.lorlarix.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.util.DensityUtil;

public class RoundProgressBar extends View {

    private int width;
    private int height;
    private int max = 100;
    private int strokeWidth = 0;
    private float progress = 0;

    private final Paint progressPaint;
    private final Paint backgroundPaint;
    private boolean drawn = false;
    private final RectF arcRect = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        if (a != null) {
            // The stroke is read as a whole dp value and converted to pixels; the default 0 makes
            // the paint draw a hairline.
            strokeWidth = a.getInteger(R.styleable.RoundProgressBar_roundProgressStroke, 0);
            strokeWidth = DensityUtil.dip2px(strokeWidth);
            a.recycle();
        }
        // progress
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.c_cd6456));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // background
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.trans_white_80));
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawn) {
            // 画进度条
            canvas.drawArc(arcRect, -90f + (progress / max) * 360, 360 - (progress / max * 360), false, progressPaint);
            // The disc radius is reduced by the full stroke width, so the disc ends exactly at the
            // inner edge of the ring.
            canvas.drawCircle(width / 2, height / 2, (width / 2) - strokeWidth, backgroundPaint);
        } else {
            width = getWidth();
            height = getHeight();
            if (width != height) {
                width = height = Math.min(width, height);
            }
            // The rectangle is inset by half the stroke so the ring stays inside the view bounds;
            // this is integer division, so a 5 px stroke insets by 2.
            arcRect.left = strokeWidth / 2;
            arcRect.top = strokeWidth / 2;
            arcRect.right = width - strokeWidth / 2;
            arcRect.bottom = height - strokeWidth / 2;

            canvas.drawColor(Color.TRANSPARENT);
            // 画背景
            canvas.drawCircle(width / 2, height / 2, (width / 2) - strokeWidth, backgroundPaint);
            // 画进度条
            canvas.drawArc(arcRect, -90f + (progress / max) * 360, 360 - (progress / max * 360), false, progressPaint);
            drawn = true;
        }
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
