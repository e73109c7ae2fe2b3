/*
 * Draws a pill-shaped badge, such as an unread count, as a rounded rectangle with optional centred
 * text. The view sizes itself from its content rather than from the parent. setText computes a
 * minimum width and height from the text plus padding, and onMeasure reports those minimums as the
 * measured size. init sets sizes, padding, colours and font from dip values and ignores the
 * attribute set.
 */
package cn.lorlarix.sdk.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 自定义圆角状态
 * 如未读消息数由两部分组成 :
 * 1. 背景框
 * 2. 文字内容
 */
public class RoundView extends View {

    // 文字
    private String text;
    // 最小
    private int minSize = 10;
    // 最小宽度
    private int minWidth;
    // 最小高度
    private int minHeight;

    // 文字尺寸
    private float textSize = 30;
    // 文字宽度
    private float textWidth = 0;

    // 字体样式
    private Typeface typeface = Typeface.DEFAULT;

    // 背景
    private Paint backgroundPaint = new Paint();
    // 文字样式
    private Paint textPaint = new Paint();

    // 左右两边与文字间距
    private float paddingHorizontal = 15;
    // 上下两边与文字间距
    private float paddingVertical = 10;


    public RoundView(Context context) {
        super(context);
        this.init();
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @TargetApi(21)
    public RoundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    /**
     * Applies only on the next setText with non-empty text, where it acts as a floor for the
     * text-derived width.
     */
    public void setMinWidth(int width) {
        this.minWidth = width;
    }

    public void setMinHeight(int height) {
        this.minHeight = height;
    }

    /**
     * Without text the view is at least minSize square, so the half-height corner radius in onDraw
     * turns it into a dot.
     */
    private void init() {
        this.textSize = DensityUtil.dip2px(9);
        this.minSize = DensityUtil.dip2px(8);

        this.paddingHorizontal = DensityUtil.dip2px(6);
        this.paddingVertical = DensityUtil.dip2px(4);

        // 设置最小宽度高度
        this.setMinimumWidth(this.minSize);
        this.setMinimumHeight(this.minSize);


        // 背景
        this.backgroundPaint.setColor(Color.rgb(205, 100, 86));
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setDither(true);
        this.backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        // 设置文本
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTypeface(this.typeface);
        this.textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are discarded. The raw minimums passed as specs have zero mode bits,
        // which read as UNSPECIFIED, so View.onMeasure settles on the suggested minimum: the
        // larger of the view's minimum and the background's minimum.
        super.onMeasure(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
    }

    /**
     * 设置背景颜色
     */
    public void setColor(int color) {
        this.backgroundPaint.setColor(color);
        this.postInvalidate();
    }

    /**
     * 设置文字尺寸
     */
    public void setTextSize(int size) {
        // Only changes the paint. The minimum size and text width are recomputed by the next
        // setText, so this must come before setting the text.
        this.textSize = size;
        this.textPaint.setTextSize(this.textSize);
        this.postInvalidate();
    }


    /**
     * 设置文字
     */
    public void setText(String text) {
        // Width is the measured text plus horizontal padding on both sides, and height is the text
        // size plus vertical padding on both sides. For example, text 20px wide with 12px side
        // padding gives a 44px minimum width, which is raised to minWidth when that is set and
        // larger.
        this.text = text;

        if (!TextUtils.isEmpty(text)) {

            this.textWidth = this.textPaint.measureText(text);
            int mW = (int) (this.textWidth + this.paddingHorizontal * 2);
            int mH = (int) (this.textSize + this.paddingVertical * 2);

            if (this.minWidth > 0 && mW < this.minWidth) {
                mW = this.minWidth;
            }
            this.setMinimumWidth(mW);

            if (this.minHeight > 0 && mH < this.minHeight) {
                mH = this.minHeight;
            }
            this.setMinimumHeight(mH);
        } else {
            this.textWidth = 0;
            this.setMinimumWidth(this.minSize);
            this.setMinimumHeight(this.minSize);
        }

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float right = this.getMeasuredWidth();
        float bottom = this.getMeasuredHeight();

        RectF rectF = new RectF(0, 0, right, bottom);

        // 绘制背景
        canvas.drawRoundRect(rectF, bottom / 2, bottom / 2, this.backgroundPaint);

        // 绘制文本
        if (!TextUtils.isEmpty(this.text)) {
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();

            // 基准线地方
            float textBaseY = (bottom - (fontMetrics.top + fontMetrics.bottom)) / 2;

            canvas.drawText(this.text, (right - this.textWidth) / 2, textBaseY, this.textPaint);
        }
    }
}
