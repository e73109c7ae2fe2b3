/*
 * A RelativeLayout that infers soft keyboard show and hide from changes in its own bottom edge
 * during layout. The first changed layout records the bottom as the largest seen and reports
 * onKeyboardInit. Later changed layouts raise that maximum whenever the bottom grows. A bottom
 * below the maximum marks the keyboard as shown, and a return to the maximum while shown marks it
 * hidden. Size changes are forwarded to the listener only after initialisation.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.util.YLLog;

public class KeyboardListenRelativeLayout extends RelativeLayout {

    private boolean initialized = false;
    private boolean hasKeyboard = false;
    private int maxBottom;
    private OnKeyboardStateChangedListener keyboardListener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.keyboardListener = onKeyboardStateChangedListener;
    }

    public boolean isHasKeyboard() {
        return hasKeyboard;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        YLLog.e("KeyboardListenRelativeLayout", "-- onLayout " + changed + ", " + left + ", " + top + ", " + right + ", " + bottom);

        // Unchanged layouts skip detection but must still lay out the children.
        if (!changed) {
            super.onLayout(false, left, top, right, bottom);
            return;
        }

        if (!initialized) {
            initialized = true;
            maxBottom = bottom;
            if (keyboardListener != null) keyboardListener.onKeyboardInit();
        } else {
            maxBottom = maxBottom < bottom ? bottom : maxBottom;
        }

        // This fires on every changed layout while the bottom stays below the maximum, not only
        // the first. For example, a maximum of 1800 and a bottom of 1100 report shown.
        if (initialized && maxBottom > bottom) {
            hasKeyboard = true;
            if (keyboardListener != null) keyboardListener.onKeyboardShow();
        }

        // The maximum is updated first. So a bottom returning to 1800 equals it and reports
        // hidden, and a bottom growing past it becomes the new maximum and also reports hidden.
        if (initialized && hasKeyboard && maxBottom == bottom) {
            hasKeyboard = false;
            if (keyboardListener != null) keyboardListener.onKeyboardHide();
        }
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only forwarded once a changed layout has recorded the first maximum.
        if (initialized && keyboardListener != null) {
            keyboardListener.onKeyboardSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface OnKeyboardStateChangedListener {
        void onKeyboardInit();

        void onKeyboardShow();

        void onKeyboardHide();

        void onKeyboardSizeChanged(int w, int h, int oldw, int oldh);
    }
}
