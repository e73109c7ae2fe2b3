/*
 * A TextView that can apply a shared typeface and passes all non-empty text through
 * EmojiconHandler.addEmojis on a spannable copy. Emoji size, the range of text to scan and the
 * system-default flag come from Emojicon attributes in init, after which the current text is sent
 * through setText again. A touch counts as handled when it lands on a span pressed through
 * LinkMovementClickMethod, and as not handled for consumed taps when no click listener is set.
 * Calls to scrollTo can be switched off.
 */
package cn.lorlarix.sdk.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.app.widget.text.TypefaceUtils;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.util.DensityUtil;

public class YlTextView extends TextView {
    /**
     * Pixel size passed to the emoji handler. It defaults to the font height of the current text
     * size.
     */
    private int emojiconSize;
    private boolean disableAutoScroll;
    private int emojiconTextStart = 0;
    /**
     * Start index and length of the range passed to the emoji handler; -1 is the length used when
     * no attribute is set.
     */
    private int emojiconTextLength = -1;
    private boolean useSystemDefault = false;
    private boolean hasClickListener = false;

    public YlTextView(Context context) {
        super(context);
        init(null);
    }

    public YlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public YlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // The shared typeface is skipped in edit mode. Otherwise it is applied only when
        // TypefaceUtils reports it available and returns a non-null typeface.
        if (!isInEditMode()) {
            // 设置字体
            if (TypefaceUtils.isAvailable()) {
                Typeface typeface = TypefaceUtils.getInstance().getTypeface();
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }
        }

        if (attrs == null) {
            emojiconSize = DensityUtil.getFontHeight(getTextSize());
        } else {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int) ta.getDimension(R.styleable.Emojicon_emojiconSize, DensityUtil.getFontHeight(getTextSize()));
            emojiconTextStart = ta.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            emojiconTextLength = ta.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            useSystemDefault = ta.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            ta.recycle();
        }
        // Text set during the superclass constructor went through setText before these attributes
        // were read, so it is processed again with the final emoji settings.
        setText(getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superRet = super.onTouchEvent(event);
        MovementMethod movementMethod = this.getMovementMethod();
        // A pressed span always makes the event count as handled. Otherwise a touch the superclass
        // consumed is reported as unhandled unless a click listener is set, which leaves it to the
        // parent.
        if (movementMethod != null && movementMethod instanceof LinkMovementClickMethod) {
            boolean span = ((LinkMovementClickMethod) movementMethod).getPressedSpan(this, (Spannable) this.getText(), event) != null;
            if (span) {
                superRet = true;
            } else if (superRet && !hasClickListener) {
                superRet = false;
            }
        }
        return superRet;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips the emoji pass. Otherwise the spans are added to a
        // SpannableStringBuilder copy, so the caller's CharSequence is not modified.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, emojiconSize, emojiconTextStart, emojiconTextLength, useSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Tracked for onTouchEvent, which keeps consumed touches only when a listener exists.
        hasClickListener = l != null;
        super.setOnClickListener(l);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        // super.setText(CharSequence) calls the overridden setText(CharSequence, BufferType), so
        // the emoji pass runs again with the new size.
        super.setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // Takes effect only on the next setText; the current text is not processed again.
        this.useSystemDefault = useSystemDefault;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While the flag is set, every scrollTo is dropped, including the ones TextView issues
        // itself.
        if (disableAutoScroll)
            return;
        super.scrollTo(x, y);
    }

    /**
     * disable auto scroll: scrollTo is ignored while set.
     *
     * @param disableAutoScroll true to ignore scrollTo calls
     */
    public void setDisableAutoScroll(boolean disableAutoScroll) {
        this.disableAutoScroll = disableAutoScroll;
    }

}
