/*
 * Tracks one pressed ClickableSpan per touch gesture. ACTION_DOWN finds the span under the finger,
 * marks it pressed and selects its text. Moving off the span, or any other action such as cancel,
 * releases it. ACTION_UP while still pressed releases the span and then clicks it. Returning false
 * whenever no span is pressed leaves the touch to the TextView. The pressed flag set here is what
 * ClickableTouchSpan.updateDrawState reads, and widget.invalidate redraws it.
 */
package cn.lorlarix.sdk.app.widget.text;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;

/**
 * Link movement that shows a ClickableTouchSpan as pressed while it is touched and clicks it when
 * the touch ends on it. A touch outside every span is left to the TextView.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static LinkMovementClickMethod instance;

    /**
     * Non-null only between a down over a span and its release, so it also tells the later events
     * whether this gesture is being handled.
     */
    private ClickableSpan pressedSpan;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = getPressedSpan(widget, buffer, event);
                if (pressedSpan == null) {
                    return false;
                }
                setPressed(pressedSpan, true);
                // Selecting the span's range highlights its text while it is pressed.
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                widget.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving onto other text or another span cancels the press for good. The later
                // ACTION_UP then finds the field null and clicks nothing.
                if (pressedSpan != null && getPressedSpan(widget, buffer, event) != pressedSpan) {
                    release(widget, buffer);
                }
                return pressedSpan != null;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    // The span is kept locally because release clears the field. Releasing first
                    // means the pressed look and the selection are already gone when onClick runs.
                    ClickableSpan span = pressedSpan;
                    release(widget, buffer);
                    span.onClick(widget);
                    return true;
                }
                return false;
            // Covers ACTION_CANCEL and any other action, so an interrupted gesture never leaves a
            // span drawn as pressed.
            default:
                if (pressedSpan != null) {
                    release(widget, buffer);
                }
                return false;
        }
    }

    private void release(TextView widget, Spannable buffer) {
        setPressed(pressedSpan, false);
        pressedSpan = null;
        Selection.removeSelection(buffer);
        widget.invalidate();
    }

    /**
     * Only ClickableTouchSpan has a pressed flag. Other ClickableSpans are still clicked but get
     * no pressed background.
     */
    private static void setPressed(ClickableSpan span, boolean pressed) {
        if (span instanceof ClickableTouchSpan) {
            ((ClickableTouchSpan) span).pressed = pressed;
        }
    }

    /**
     * The clickable span under the touch point, or null.
     */
    public ClickableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates: total padding is removed and scroll is
        // added, so a scrolled TextView still hits the right character.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal returns the nearest offset even for a point beyond the end of the
        // line. This bounds check stops a tap in the blank space after a short line from hitting
        // its last character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Where spans overlap, the first one getSpans returns is taken.
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * Clickable text without underline, in getNormalTextColor, with a grey background while
     * pressed.
     */
    public static abstract class ClickableTouchSpan extends ClickableSpan {
        /**
         * Set only by the outer class's setPressed.
         */
        private boolean pressed;

        public int getNormalTextColor() {
            return getContext().getResources().getColor(R.color.text_link_color);
        }

        public Context getContext() {
            return Sdk.app();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getNormalTextColor());
            ds.setUnderlineText(false);
            // A bgColor of 0 means no background is drawn when the span is not pressed.
            ds.bgColor = pressed ? getContext().getResources().getColor(R.color.divider) : 0;
        }
    }
}
