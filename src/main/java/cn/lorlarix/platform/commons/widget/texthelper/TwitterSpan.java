/*
 * Base for clickable spans in text. A subclass supplies the match pattern, text color and click
 * action. A click first asks the optional OnSpanClickListener whether to stop, and otherwise
 * passes the stored click text to onClick(String). Drawing uses the subclass color with the
 * underline turned off.
 */
package cn.lorlarix.platform.commons.widget.texthelper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本中一类可点的片段（url、电话……）：getPattern 找出片段，每个片段一个 copySelf 得到的新对象，
 * 点击时以片段文字调用 onClick(String)
 */
public abstract class TwitterSpan extends ClickableSpan {

    protected static final Pattern PATTERN_URL = Patterns.WEB_URL;

    /**
     * Three alternatives: an 11-digit number starting with 1 plus an optional +86 or 86 prefix, a
     * number with a 0-led area code of 3 to 4 digits and an optional hyphen before 7 to 8 digits,
     * and a number starting with 400 with optional hyphens.
     */
    protected static final Pattern PATTERN_PHONE = Pattern.compile("(\\+?86)?1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4}");

    /**
     * 片段是否出现在自己发的内容里（可按此换颜色）
     */
    protected boolean isSelf;

    /**
     * true 时不加 span，由 holderSelf 自行处理匹配到的片段
     */
    public boolean useHolderSelf;

    /**
     * Set through setClickMsg; if it is never set, onClick(String) receives null.
     */
    private String clickMsg;

    private OnSpanClickListener onSpanClickListener;

    /**
     * 点击前询问；返回 true 时这次点击不处理（如正在长按）
     */
    public interface OnSpanClickListener {
        boolean onClick();
    }

    public abstract TwitterSpan copySelf();

    public abstract Pattern getPattern();

    public abstract void onClick(String msg);

    public void setClickMsg(String str) {
        this.clickMsg = str;
    }

    public String getClickMsg() {
        return clickMsg;
    }

    /**
     * 从匹配到的文字中取出点击时要用的部分，默认整段
     */
    public String subString(String match) {
        return match;
    }

    public void holderSelf(SpannableString spannable, Matcher matcher) {
    }

    public int getFlag() {
        // With exclusive-exclusive, text typed at either edge of the span does not join it.
        return Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    public abstract int getTextColor();

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        this.onSpanClickListener = listener;
    }

    public OnSpanClickListener getOnSpanClickListener() {
        return onSpanClickListener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener lets every click through; a listener returning true swallows it.
        if (onSpanClickListener != null && onSpanClickListener.onClick()) {
            return;
        }
        onClick(clickMsg);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getTextColor());
        // Turns off the underline that ClickableSpan draws by default.
        ds.setUnderlineText(false);
    }
}
