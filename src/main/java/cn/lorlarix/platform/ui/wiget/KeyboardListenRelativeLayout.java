/*
 * Infers the soft keyboard from layout height: the largest bottom seen is taken as the
 * keyboard-free height, and a smaller bottom means a keyboard is covering part of the window. The
 * first onLayout records that height and calls onKeyboardInit. Later layouts report show and hide
 * through OnKeyboardStateChangedListener and keep hasKeyboard current.
 */
package cn.lorlarix.platform.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.util.YLLog;

public class KeyboardListenRelativeLayout extends RelativeLayout {

    private boolean initialized = false;
    private boolean hasKeyboard = false;
    private int maxLayoutHeight;

    private OnKeyboardStateChangedListener stateListener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isHasKeyboard() {
        return this.hasKeyboard;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        YLLog.e("KeyboardListenRelativeLayout", "-- onLayout " + changed + ", " + left + ", " + top + ", " + right + ", " + bottom);
        if (!initialized) {
            initialized = true;
            this.maxLayoutHeight = bottom;
            if (stateListener != null) {
                stateListener.onKeyboardInit();
            }

        } else {
            // The maximum only grows, so a later taller layout, such as after rotation, raises the
            // baseline.
            this.maxLayoutHeight = this.maxLayoutHeight < bottom ? bottom : this.maxLayoutHeight;
        }

        // onKeyboardShow fires on every layout pass while bottom is below the maximum, not only on
        // the change. For example, a maximum of 1800 and a bottom of 1000 reports show.
        if (initialized && maxLayoutHeight > bottom) {
            this.hasKeyboard = true;
            if (stateListener != null) {
                stateListener.onKeyboardShow();
            }
        }
        // Hide fires once, when bottom returns exactly to the maximum after a show.
        if (initialized && hasKeyboard && maxLayoutHeight == bottom) {
            this.hasKeyboard = false;
            if (stateListener != null) {
                stateListener.onKeyboardHide();
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped until the first onLayout, so the initial size change, which happens before that
        // first layout, is never forwarded.
        if (this.initialized && stateListener != null) {
            stateListener.onKeyboardSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface OnKeyboardStateChangedListener {

        void onKeyboardShow();

        void onKeyboardHide();

        void onKeyboardSizeChanged(int w, int h, int oldw, int oldh);

        void onKeyboardInit();

    }

}
