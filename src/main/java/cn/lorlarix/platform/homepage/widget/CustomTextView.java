/*
 * A text view that draws a short vertical bar at its left edge and caps its text at maxLines. Text
 * past that cap is cut and handed to a caller-supplied MoreLinkParser, which can append a link.
 * setText records the source text and starts a fade-in. setTextInternal then waits for layout with
 * post, trims the text and re-applies it. setMaxLines sets a flag that lets the same text be laid
 * out again under the new limit.
 */
package cn.lorlarix.platform.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.util.DensityUtil;

public class CustomTextView extends YlTextView {
    /**
     * Receives the shortened text and returns what is actually shown, so it decides how the cut is
     * marked.
     */
    public interface MoreLinkParser {
        CharSequence parse(CharSequence content);
    }

    private Paint linePaint = new Paint();

    private int maxLines;
    /**
     * Set by setMaxLines so that setText re-applies text equal to lastText when the limit has
     * changed.
     */
    private boolean maxLinesChanged = false;

    /**
     * The untrimmed text from the last accepted setText; every trimming pass cuts from this, not
     * from the parser's output.
     */
    private CharSequence lastText;

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Falls back to 3 lines only while maxLines is still 0, so a value set earlier is kept.
        if (maxLines == 0) maxLines = 3;
        linePaint.setColor(Color.rgb(0xCD, 0x64, 0x56));
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs from x 1dp to 4dp and from y 2dp down to 2dp plus the text size minus 3dp,
        // so with 15dp text it is about 12dp tall; it is drawn before super.onDraw, so the text
        // paints over it.
        float height = getTextSize() - DensityUtil.dip2px(3);
        float start = DensityUtil.dip2px(1);
        float top = DensityUtil.dip2px(2);
        canvas.drawRect(start, top, DensityUtil.dip2px(4), top + height, linePaint);
        super.onDraw(canvas);
    }

    @Override
    public void setMaxLines(int maxlines) {
        // The flag is recomputed on every call, so setting the same limit twice clears it.
        maxLinesChanged = (maxLines != maxlines);
        maxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setText(final CharSequence text, final MoreLinkParser parser) {
        // Skips null text and repeats of the last text, unless the limit changed since then.
        if (text == null || (!maxLinesChanged && text.equals(lastText))) return;

        lastText = text;

        // Number of characters removed beyond the last allowed line, leaving room for what the
        // parser appends; each retry removes one more.
        final int offset = 4;
        setTextInternal(text, offset, parser);

        final long DURATION = 300;
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        startAnimation(anim);
    }

    private void setTextInternal(final CharSequence text, final int offset, final MoreLinkParser parser) {
        super.setText(text);

        // The layout is only available after the text has been laid out, so check the line count later.
        post(new Runnable() {
            @Override
            public void run() {
                // Too many lines: shorten the original text and let the parser append its link.
                final int lineCount = CustomTextView.this.getLineCount();
                // Example: with maxLines 3 and line index 2 ending at character 120, the text is
                // cut to characters 0 to 116 of lastText, parsed, and set again with offset 5,
                // which repeats the check until the result fits.
                if (lineCount > maxLines) {
                    int lineStartOff = CustomTextView.this.getLayout().getLineEnd(maxLines - 1);
                    final CharSequence finalText = lastText.subSequence(0, lineStartOff - offset);
                    CustomTextView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            CustomTextView.this.setTextInternal(parser.parse(finalText), offset + 1, parser);
                        }
                    });
                }

            }
        });
    }
}
