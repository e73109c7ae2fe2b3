/*
 * Draws a single-colour line whose thickness is fixed at measure time. The cross axis is forced to
 * an exact size taken from the divider_height dimension, while the other axis follows the parent's
 * spec. Colour and orientation are read from styled attributes in the constructor, and
 * setOrientation can switch the axis later.
 */
package cn.lorlarix.sdk.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 分割线
 */
public class Divider extends View {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Defaults to {@link #HORIZONTAL}
     */
    private int orientation = HORIZONTAL;

    private final Paint paint;
    private float thickness;

    public Divider(Context context) {
        this(context, null);
    }

    public Divider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Divider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // When the attributes are absent, colour falls back to the shared divider colour and
        // orientation falls back to horizontal. The TypedArray is recycled right after these
        // reads.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Divider, defStyle, 0);

        int color = a.getColor(R.styleable.Divider_divider_color, getResources().getColor(R.color.divider));
        orientation = a.getInt(R.styleable.Divider_divider_orientation, HORIZONTAL);

        a.recycle();

        // If the dimension resource cannot be read, half a dip converted to pixels is used
        // instead.
        try {
            thickness = context.getResources().getDimension(R.dimen.divider_height);
        } catch (Throwable t) {
            thickness = DensityUtil.dip2px(0.5f);
        }

        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
    }

    /**
     * Only requests a redraw; the forced thickness in onMeasure applies to the new axis on the
     * next layout pass.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A background set on the view replaces the painted line entirely. Otherwise the line is a
        // filled rectangle from the top-left corner, thickness wide when vertical and thickness
        // tall when horizontal.
        if (getBackground() == null) {
            if (orientation == VERTICAL) {
                canvas.drawRect(0, 0, thickness, getHeight(),
                        paint);
            } else {
                canvas.drawRect(0, 0, getWidth(), thickness,
                        paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thickness is truncated to an int here, so a 1.5px thickness measures as 1px while
        // onDraw still paints 1.5px.
        if (orientation == VERTICAL) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) thickness, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) thickness, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
