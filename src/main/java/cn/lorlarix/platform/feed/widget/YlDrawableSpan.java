/*
 * Renders a short text label as a white-on-coloured rounded badge bitmap and places it inline in
 * text as an image span. The constructor sizes and paints the bitmap once, using drawText to
 * centre the label, and getDrawable hands back that single BitmapDrawable. draw then centres the
 * badge vertically within the line, using lineSpacing to discount the extra space a line may carry
 * below the text.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import cn.lorlarix.sdk.util.DensityUtil;

import java.lang.ref.WeakReference;

public class YlDrawableSpan extends DynamicDrawableSpan {
    private String sourceText;
    private int bgColor;
    private int textSize;
    private int lineSpacing;
    private WeakReference<Drawable> cachedDrawableRef;
    private Drawable drawable;


    public YlDrawableSpan(Context context, String text, int bgColor, Paint paint, int lineSpacing) {
        this.sourceText = text;
        this.bgColor = bgColor;
        this.textSize = (int) paint.getTextSize();
        this.lineSpacing = lineSpacing;

        // One paint text size per character across and one down: a 42 px paint with a
        // two-character label gives an 84 x 42 bitmap, and the inherited size measurement reads
        // these bounds through getDrawable.
        int width = textSize * text.length();
        int height = textSize;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint backgroudPaint = new Paint();
        backgroudPaint.setStyle(Paint.Style.FILL);
        backgroudPaint.setColor(bgColor);
        backgroudPaint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, width, height);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (int) (rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        canvas.drawRoundRect(rect, DensityUtil.dip2px(2), DensityUtil.dip2px(2), backgroudPaint);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        // The label is drawn 4 dp smaller than the surrounding text so it fits inside the badge
        // height.
        int tSize = textSize - DensityUtil.dip2px(4);
        textPaint.setTextSize(tSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        drawText(canvas, rect, textPaint, sourceText);
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
    }

    private void drawText(Canvas canvas, RectF rect, TextPaint paint, String text) {
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font's top-to-bottom box in rect: with height 42, fm.top -38 and fm.bottom
        // 10, (42 - 10 - 38) / 2 = -3 and -3 + 38 gives a baseline of 35.
        int baseline = (int) (rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }


    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable bottomDrawable = getCachedDrawable();
        canvas.save();
        int transY = 0;
        Rect bounds = bottomDrawable.getBounds();
        int mheight = bottom - top;
        // A line taller than textSize + lineSpacing keeps its height; a shorter one gets
        // lineSpacing added so the subtraction below cannot make the offset negative. With
        // textSize 42 and spacing 10, a 60 px line gives (60 - 10 - 42) / 2 = 4, while a 48 px
        // line becomes 58 and gives 3 instead of -2.
        if (textSize + lineSpacing > mheight) {
            mheight += lineSpacing;
        }
        transY = ((mheight - lineSpacing) - bottomDrawable.getBounds().height()) / 2; //居中绘制
        Log.d("DrawableSpan", "---------------------");
        Log.d("DrawableSpan", "start:" + start + " end:" +end+ " x:"+ x + " top:" + top + " y:"+ y + " bottom:"+ bottom);
        Log.d("DrawableSpan", "drawable bound " + bounds.left + " "+ bounds.top + " " + bounds.right + " " + bounds.bottom);
        Log.d("DrawableSpan", "mVerticalAlignment: " + mVerticalAlignment);
        Log.d("DrawableSpan", "descent " + paint.getFontMetricsInt().descent + "  ascent" + paint.getFontMetricsInt().ascent);
        Log.d("DrawableSpan", "LineSpacing " + getLineSpacing());
        Log.d("DrawableSpan", "height: " + mheight + "  bound Height: " + bottomDrawable.getBounds().height() + " canvas Height: " + canvas.getHeight() + " yOffset: " + transY);
        // Placement uses only x and the line top plus the offset; the baseline y and the span's
        // vertical alignment do not affect it.
        canvas.translate(x, transY + top);
        bottomDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the weakly cached drawable, refilling the cache from getDrawable when it is empty;
     * since the drawable field also holds that object, both paths yield the same badge.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawableRef = new WeakReference<>(d);
        }

        return d;
    }

}
