/*
 * Shows a thank icon next to a short count label in a horizontal row, vertically centred. The
 * constructor reads icon, icon size, right text padding, text size and text background from XML
 * attributes, falling back to built-in drawables and dp defaults, then inflates the child layout
 * and applies them. setThankCount() turns an int into a compact label with k or w units. While
 * autoVisible is true, which is its starting value, it also hides the whole view for counts of
 * zero or less and shows it otherwise.
 */
package cn.lorlarix.sdk.app.widget.thank;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.util.DensityUtil;

public class ThankView extends LinearLayout {

    private ImageView iconView;
    private TextView countView;
    private boolean autoVisible;

    public ThankView(Context context) {
        this(context, null);
    }

    public ThankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int thankIcon;
        int iconSize;
        int textPaddingRight;
        int textSize;
        int textBackground;
        ViewGroup.LayoutParams layoutParams;
        // getDimension returns pixels and the dp defaults go through dip2px, so every size read
        // here is in px. The array is recycled as soon as the values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThankView, defStyleAttr, 0);

        thankIcon = a.getResourceId(R.styleable.ThankView_thank_icon, R.drawable.ico_redflower_small);
        iconSize = (int) a.getDimension(R.styleable.ThankView_thank_iconSize, DensityUtil.dip2px(13f));
        textPaddingRight = (int) a.getDimension(R.styleable.ThankView_thank_textPaddingRight, DensityUtil.dip2px(5f));
        textSize = (int) a.getDimension(R.styleable.ThankView_thank_textSize, DensityUtil.dip2px(9f));
        textBackground = a.getResourceId(R.styleable.ThankView_thank_textBackground, R.drawable.bg_thank_text);
        a.recycle();

        // Must run before the sizing below, because the icon and count views only exist after
        // inflation and their layout params come from the inflated layout.
        initView();

        iconView.setImageResource(thankIcon);
        layoutParams = iconView.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;

        layoutParams = countView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The label height equals the icon size so the two line up in the row.
        layoutParams.height = iconSize;
        // COMPLEX_UNIT_PX because textSize is already a pixel value; the default unit would scale
        // it a second time.
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        countView.setBackgroundResource(textBackground);
        // Only the right padding is replaced; the other three sides keep the values from the
        // inflated layout.
        countView.setPadding(countView.getPaddingLeft(), countView.getPaddingTop(), textPaddingRight, countView.getPaddingBottom());
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflaterView();
        // autoVisible therefore starts as true for every instance.
        setAutoVisible(true);
    }

    private void inflaterView() {
        inflate(getContext(), R.layout.yl_widget_thank, this);
        iconView = (ImageView) findViewById(R.id.yl_iv_thank);
        countView = (TextView) findViewById(R.id.yl_tv_thank_count);
    }

    /**
     * 设置是否自动 根据 感谢数量 来显示View
     *
     * @param autoVisible
     */
    public void setAutoVisible(boolean autoVisible) {
        this.autoVisible = autoVisible;
    }

    public void setThankCount(int count) {
        // Zero and negative counts are handled alike: the label is set to "0", and with
        // autoVisible the whole view is GONE, so that label is not seen.
        if (count <= 0) {
            if (autoVisible) {
                setVisibility(View.GONE);
            }
            countView.setText("0");
        } else {
            if (autoVisible) {
                setVisibility(View.VISIBLE);
            }
            String countText;
            // unit [-]
            if (count < 1000) {
                countText = String.valueOf(count);
            }
            // unit [k]
            else if (count < 10000) {
                // Truncates to one decimal, never rounds. 1234 → 12 / 10f → "1.2k", 1999 → "1.9k",
                // and 1050 or 2050 has no tenths digit, so it shows "1k" or "2k".
                if (count / 100 % 10 != 0) {
                    countText = count / 100 / 10f + "k";
                } else {
                    countText = count / 1000 + "k";
                }
            }
            // unit [w]
            else if (count < 100000) {
                // 12345 → 12 / 10f → "1.2w". 10500 or 20500 has no tenths digit, so it shows "1w" or "2w".
                if (count / 1000 % 10 != 0) {
                    countText = count / 1000 / 10f + "w";
                } else {
                    countText = count / 10000 + "w";
                }
            }
            // unit 99w
            else if (count < 990000) {
                countText = count / 10000 + "w";
            } else {
                countText = "99w";
            }
            countView.setText(countText);
        }
    }
}
