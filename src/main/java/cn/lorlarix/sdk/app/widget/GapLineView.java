/*
 * Paints a dashed line as a row or column of filled rectangles separated by gaps. Dash length,
 * gap, colour and direction come from styled attributes in init, with fallbacks of 12px dashes,
 * 4px gaps and a grey colour. Direction 0 runs the dashes along the width, and any other value
 * runs them along the height. Each dash spans the whole cross axis, so the line's thickness is the
 * view's measured height or width.
 */
package cn.lorlarix.sdk.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.lorlarix.sdk.app.R;

/**
 * 虚线
 */
public class GapLineView extends View {

    private Paint paint = new Paint();

    // 间隔尺寸
    private int gapSize = 4;
    // 线的尺寸
    private int lineSize = 12;
    // 线的颜色
    private int lineColor = Color.argb(255, 131, 131, 131);

    // 方向
    private int direction = 0;

    public GapLineView(Context context) {
        super(context);
        this.init(null);
    }


    public GapLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }


    public GapLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(attrs);
    }

    @TargetApi(21)
    public GapLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.GapLineView);
            // Dimension attributes are converted to whole pixels. The fallbacks 4 and 12 are raw
            // pixels, not dips.
            this.gapSize = typedArray.getDimensionPixelSize(R.styleable.GapLineView_gapSize, 4);
            this.lineSize = typedArray.getDimensionPixelSize(R.styleable.GapLineView_lineSize, 12);

            this.lineColor = typedArray.getColor(R.styleable.GapLineView_lineColor, lineColor);
            this.direction = typedArray.getInt(R.styleable.GapLineView_direction, 0);
            typedArray.recycle();
        }

        // The paint reads lineColor only at this point.
        this.paint.setColor(this.lineColor);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.direction == 0) {
            this.drawHorizontalLine(canvas);
        } else {
            this.drawVerticalLine(canvas);
        }

        super.onDraw(canvas);
    }

    private void drawHorizontalLine(Canvas canvas) {
        float viewRight = this.getMeasuredWidth();
        float viewBottom = this.getMeasuredHeight();


        // The first dash starts half a gap in, but never before 1px, so with the default 4px gap
        // the dashes start at x=2.
        int startX = this.gapSize / 2;
        if (startX == 0) {
            startX = 1;
        }
        // 从起始点开始,至view的宽度
        while (startX < viewRight) {

            float stopX = startX + this.lineSize;

            // stopX不能超过view本身的宽度
            if (stopX > viewRight) {
                stopX = viewRight;
            }

            canvas.drawRect(new RectF(startX, 0, stopX, viewBottom), this.paint);
            // The next dash starts one gap after this one ends. For example, width 40 with gap 4
            // and dash 12 gives dashes 2–14, 18–30 and 34–40 (clamped); then startX becomes 44 and
            // the loop stops.
            startX = (int) (this.gapSize + stopX);
        }

    }

    private void drawVerticalLine(Canvas canvas) {
        float viewRight = this.getMeasuredWidth();
        float viewBottom = this.getMeasuredHeight();


        // Same stepping as drawHorizontalLine, applied down the height, with each dash spanning
        // the full width.
        int startY = this.gapSize / 2;
        if (startY == 0) {
            startY = 1;
        }
        // 从起始点开始,至view的高度
        while (startY < viewBottom) {

            float stopY = startY + this.lineSize;

            // stopY不能超过view本身的高度
            if (stopY > viewBottom) {
                stopY = viewBottom;
            }

            canvas.drawRect(new RectF(0, startY, viewRight, stopY), this.paint);
            startY = (int) (this.gapSize + stopY);
        }
    }
}
