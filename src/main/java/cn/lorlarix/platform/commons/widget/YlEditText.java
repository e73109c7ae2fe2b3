/*
 * An EditText that applies a shared typeface when one is available and hands each changed text
 * range to EmojiconHandler. The handler gets the configured emoji size and system-default flag.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.text.TypefaceUtils;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.util.DensityUtil;

public class YlEditText extends EditText {

	private int emojiconSize;

	private boolean useSystemDefault = false;

	public YlEditText(Context context) {
		super(context);
		// This constructor skips init, so no typeface is set and the emoji size is just the text
		// size.
		emojiconSize = (int) getTextSize();
	}

	public YlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public YlEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
        // 字体
        if(TypefaceUtils.isAvailable()) {
            Typeface typeface = TypefaceUtils.getInstance().getTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
        }

        // 表情 大小设置
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		// Without the attribute, the emoji size defaults to the font height for the text size plus
		// 10px.
		emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, DensityUtil.getFontHeight(getTextSize()) + 10);
		useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
		a.recycle();
		// Re-setting the text triggers onTextChanged over the whole content, so existing text is
		// processed with the new settings.
		setText(getText());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Only the span from start to start + lengthAfter is reprocessed.
		updateText(start, lengthAfter);
	}

	public void setEmojiconSize(int pixels) {
		emojiconSize = pixels;
		// The whole text is reprocessed, so existing emoji take the new size.
		updateText(0, length());
	}

	private void updateText(int start, int count) {
		EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize, start, count, useSystemDefault);
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		// Nothing is reprocessed here; the flag applies from the next text change.
		this.useSystemDefault = useSystemDefault;
	}

}
