package cn.lorlarix.sdk.app.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;

/**
 * Builds styled text step by step. Ranges are given as a start and a character count; a range
 * outside the text is skipped.
 */
public class SpanBuilder {

    private final SpannableString content;

    private SpanBuilder(CharSequence text) {
        this.content = new SpannableString(text);
    }

    public static SpanBuilder getInstance(CharSequence text) {
        return new SpanBuilder(text);
    }

    public SpanBuilder color(int color, int start, int count) {
        return setSpan(new ForegroundColorSpan(color), start, count);
    }

    public SpanBuilder bold(int start, int count) {
        return setSpan(new StyleSpan(Typeface.BOLD), start, count);
    }

    /**
     * Draws the drawable, size x size px, in place of the character at position.
     */
    public SpanBuilder icon(int position, int drawableId, int size) {
        return icon(position, drawableId, size, 0);
    }

    /**
     * Like icon(int, int, int), with paddingRight px of space after the drawable.
     */
    public SpanBuilder icon(int position, int drawableId, int size, int paddingRight) {
        Drawable drawable = Sdk.app().getResources().getDrawable(drawableId);
        Drawable icon = paddingRight > 0 ? new InsetDrawable(drawable, 0, 0, paddingRight, 0) : drawable;
        icon.setBounds(0, 0, size + paddingRight, size);
        return setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), position, 1);
    }

    /**
     * Clickable text in color; a click hands inParam to the listener. The TextView needs
     * LinkMovementClickMethod.
     */
    public SpanBuilder click(int start, int count, final int color, final OnSpanClickListener listener, final Object inParam) {
        return setSpan(new LinkMovementClickMethod.ClickableTouchSpan() {
            @Override
            public int getNormalTextColor() {
                return color;
            }

            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(inParam);
                }
            }
        }, start, count);
    }

    public CharSequence build() {
        return content;
    }

    private SpanBuilder setSpan(Object span, int start, int count) {
        if (SpanUtil.checkRange(content, start, start + count)) {
            content.setSpan(span, start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public interface OnSpanClickListener {
        void onClick(Object inParam);
    }
}
