/*
 * Wraps a single message TextView in a RelativeLayout, styled as dark grey 15 dp text with 4 of
 * extra line spacing. The text is centred horizontally with margins of 29 on each side, 4 above
 * and 25 below, each passed through dip2px. setContentText is the only way to change the text.
 */
package cn.lorlarix.sdk.app.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.util.DensityUtil;

public class ContentView extends RelativeLayout {

    private TextView contentText;

    public ContentView(Context context) {
        super(context);
        contentText = new YlTextView(getContext());
        contentText.setTextColor(Color.argb(255, 54, 54, 54));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentText.setLineSpacing(DensityUtil.dip2px(4f), 1F);
        // WRAP_CONTENT width combined with CENTER_HORIZONTAL keeps short messages centred.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dip2px(4);
        lp.leftMargin = DensityUtil.dip2px(29);
        lp.rightMargin = DensityUtil.dip2px(29);
        lp.bottomMargin = DensityUtil.dip2px(25);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(contentText, lp);
    }

    public void setContentText(CharSequence content) {
        contentText.setText(content);
    }

}
