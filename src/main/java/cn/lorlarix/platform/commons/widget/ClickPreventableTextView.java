/*
 * A TextView that lets span handling cancel the ordinary click. Each touch first goes to the
 * movement method, if one is set, so spans can react to it. The inTouchEvent flag is raised only
 * while the base TextView processes the event, and ignoreSpannableClick exposes that flag. The
 * listener passed to setOnClickListener is stored, and the view registers itself instead. This
 * lets onClick swallow one click after preventNextClick and forward all others.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that prevent click event when touch spannable
 */
public class ClickPreventableTextView extends TextView implements View.OnClickListener {

    private OnClickListener clickListener;
    private boolean        clickPrevented;

    protected ClickPreventableTextView() {
        super(null);
    }

    public ClickPreventableTextView(Context context) {
        super(context);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean inTouchEvent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null) {
            // The cast assumes the text is Spannable whenever a movement method is set.
            getMovementMethod().onTouchEvent(this, (Spannable) this.getText(), event);
        }

        inTouchEvent = true;
        // Raised around the base handling, so span code running inside this call sees true from
        // ignoreSpannableClick.
        boolean ret = super.onTouchEvent(event);
        inTouchEvent = false;

        return ret;
    }

    public boolean ignoreSpannableClick() {
        return inTouchEvent;
    }

    public void preventNextClick() {
        clickPrevented = true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickPrevented) {
            // Clearing the flag here means one preventNextClick call blocks exactly one click.
            clickPrevented = false;
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
