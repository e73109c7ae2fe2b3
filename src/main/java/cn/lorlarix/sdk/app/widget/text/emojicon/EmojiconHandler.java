package cn.lorlarix.sdk.app.widget.text.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Emojicon;

/**
 * Emoji input and display: emojis are kept as their Unicode characters and drawn at a fixed size
 * through EmojiconSpan, so they line up whatever the text size.
 */
public class EmojiconHandler {

    /**
     * Replaces the selection (or inserts at the cursor) with the emoji.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes the character (a whole emoji included) before the cursor, as the delete key does.
     */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * Marks the emojis in text[index, index + length) with an EmojiconSpan of emojiSize px; a
     * negative length runs to the end. With useSystemDefault the text is left as the system draws
     * it.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int index, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int textLength = text.length();
        int start = Math.max(0, Math.min(index, textLength));
        int end = length < 0 ? textLength : Math.min(textLength, start + length);

        EmojiconSpan[] oldSpans = text.getSpans(start, end, EmojiconSpan.class);
        for (EmojiconSpan span : oldSpans) {
            text.removeSpan(span);
        }
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                int j = i + count;
                boolean flag = codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
                while (j < end) {
                    int next = Character.codePointAt(text, j);
                    if (next == 0x200D && j + 1 < end) {
                        // A joiner takes the emoji that follows it into the same glyph.
                        int joined = Character.codePointAt(text, j + 1);
                        if (!isEmoji(joined)) {
                            break;
                        }
                        j += 1 + Character.charCount(joined);
                    } else if (next == 0xFE0F || next == 0x20E3 || (next >= 0x1F3FB && next <= 0x1F3FF)
                            || (next >= 0xE0020 && next <= 0xE007F)) {
                        j += Character.charCount(next);
                    } else if (flag && next >= 0x1F1E6 && next <= 0x1F1FF) {
                        j += Character.charCount(next);
                        flag = false;
                    } else {
                        break;
                    }
                }
                text.setSpan(new EmojiconSpan(emojiSize), i, Math.min(j, end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                count = j - i;
            }
            i += count;
        }
    }

    /**
     * The text with its emojis drawn at emojiSize px.
     */
    public static Spannable initEmojis(Context context, CharSequence text, int emojiSize) {
        Spannable spannable = new SpannableString(text);
        addEmojis(context, spannable, emojiSize, 0, -1, false);
        return spannable;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /**
     * Draws the emoji character in a square of size px, on the text's baseline.
     */
    static class EmojiconSpan extends ReplacementSpan {
        private final int size;

        EmojiconSpan(int size) {
            this.size = size;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
                int textHeight = textFm.descent - textFm.ascent;
                int extra = Math.max(0, size - textHeight);
                fm.ascent = textFm.ascent - extra;
                fm.top = Math.min(textFm.top, fm.ascent);
                fm.descent = textFm.descent;
                fm.bottom = textFm.bottom;
            }
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint emojiPaint = new Paint(paint);
            // A glyph's height is about its text size plus a quarter, so the text size is set to
            // fill the square.
            emojiPaint.setTextSize(size * 0.8f);
            float width = emojiPaint.measureText(text, start, end);
            canvas.drawText(text, start, end, x + (size - width) / 2, y, emojiPaint);
        }
    }
}
