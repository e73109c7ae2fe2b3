/*
 * An ImageSpan whose drawable is scaled to a given height, keeping its aspect ratio, and drawn
 * centred in the line's height instead of sitting on the baseline.
 */
package cn.lorlarix.sdk.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

/**
 * 文字中的图标: 图标缩放到给定高度（一般为文字大小）, 与文字垂直居中
 */
public class TextImageSpan extends ImageSpan {

    public TextImageSpan(Context context, int resourceId, int size) {
        super(scaled(context, resourceId, size));
    }

    private static Drawable scaled(Context context, int resourceId, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        int height = drawable.getIntrinsicHeight();
        // Width scales with the height ratio: a 48 x 32 drawable at size 16 becomes 48 * 16 / 32 =
        // 24 wide. A drawable with no positive intrinsic height or width falls back to a size x
        // size square.
        int width = height > 0 ? drawable.getIntrinsicWidth() * size / height : size;
        drawable.setBounds(0, 0, width > 0 ? width : size, size);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // This centres the drawable between the line's top and bottom. Example: top 0, bottom 40
        // and height 16 give transY 12.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
