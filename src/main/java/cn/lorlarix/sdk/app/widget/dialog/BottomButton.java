/*
 * Builds the button row of a YlDialog. It inflates a layout holding a top divider and a content
 * container, and setButtons then adds one TextView per label to that container, with a thin
 * separator between neighbours. Each button's click runs its listener and dismisses the owning
 * dialog unless the listener returns true. The fillWidth flag given to the constructor changes
 * both the top divider's margins and how horizontal button widths are computed, so it must match
 * the dialog's own width mode.
 */
package cn.lorlarix.sdk.app.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 底部按钮
 *
 */
public class BottomButton extends LinearLayout {

    // 容器布局
    private LinearLayout contentLayout;
    // 分割线颜色
    private int dividerColor = Color.argb(255, 215, 215, 213);

    // 是否固定宽度屏幕宽度
    private boolean fillWidth;

    public BottomButton(Context context, boolean isFillWidth) {
        super(context);
        this.fillWidth = isFillWidth;
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.yl_widget_dialog_bottom_button, this);

        contentLayout = (LinearLayout) findViewById(R.id.yl_dialog_bottom_content);
        /**
         * 全屏宽度是， 分隔线改变
         */
        View divider = findViewById(R.id.divider);
        // In full-width mode the top divider is inset by 25 (through dip2px) on each side.
        // Otherwise the margins from the inflated layout are kept.
        if (isFillWidth) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dip2px(25f);
            layoutParams.leftMargin = DensityUtil.dip2px(25f);
            divider.setLayoutParams(layoutParams);
        }

    }

    /**
     * 设置按钮
     *
     * @param txt      文本集合
     * @param listener 点击监听集合
     * @param isHorizontal 横向布局
     * @param colors   字体颜色
     */
    public void setButtons(CharSequence[] txt, YlDialog.OnClickListener[] listener, boolean isHorizontal,
                           int[] colors, final YlDialog dialog) {
        // Labels drive the loop, and listeners and colors are matched to them by index. A missing
        // or too-short listener array yields null, so that click only dismisses. A missing or
        // too-short colors array yields the Integer.MAX_VALUE sentinel, which addTextView reads as
        // "use the default color".
        for (int i = 0; i < txt.length; i++) {
            YlDialog.OnClickListener lis = null;
            if (listener != null && i < listener.length) {
                lis = listener[i];
            }
            int color = Integer.MAX_VALUE;
            if (colors != null && colors.length > i) {
                color = colors[i];
            }
            addItem(txt[i], lis, dialog, txt.length, color, isHorizontal);
            // A separator follows every button except the last, so n buttons get n-1 separators. A
            // horizontal row uses a bar 0.3 wide and 50 tall; a vertical stack uses a full-width
            // Divider 0.3 tall.
            if (i != txt.length - 1) {
                LinearLayout.LayoutParams lp;
                View view;
                if (isHorizontal) {
                    view = new View(getContext());
                    view.setBackgroundColor(dividerColor);
                    lp = new LayoutParams(DensityUtil.dip2px(0.3f), DensityUtil.dip2px(50f));
                } else {
                    view = new Divider(getContext());
                    view.setBackgroundColor(dividerColor);
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.3f));
                }
                contentLayout.addView(view, lp);
            }
        }
    }

    /**
     * 添加按钮
     *
     * @param text 文本
     * @param listener   点击监听
     * @param itemCount 总数目
     */
    private void addItem(CharSequence text, final YlDialog.OnClickListener listener,
                         final YlDialog dialog, int itemCount, int color, boolean isHorizontal) {
        View view = addTextView(isHorizontal, text, itemCount, color);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A listener returning true keeps the dialog open. A listener returning false, or
                // no listener at all, dismisses it through the YlDialog passed in.
                if (listener != null) {
                    if (!listener.onClick(v)) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 添加文本
     *
     * @param itemCount 子数目
     * @param color     字体颜色
     */
    private View addTextView(boolean isHorizontal, CharSequence txt, int itemCount, int color) {
        final TextView textView = new YlTextView(getContext());
        textView.setBackgroundResource(R.drawable.btn_dialog_trans);
        textView.setGravity(Gravity.CENTER);
        // Integer.MAX_VALUE is the "no color given" sentinel, so that exact ARGB value can never
        // be applied as an explicit color; any other value is used as is.
        if (color != Integer.MAX_VALUE) {
            textView.setTextColor(color);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_cd6456));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(txt);

        LinearLayout.LayoutParams lp;
        if (isHorizontal) {
            /**
             * 如果是固定屏幕宽度，直接除屏幕宽度就好,否则平分成273dp
             */
            int width = DensityUtil.px2dip(DensityUtil.getScreenWidth());
            // Horizontal width in dp is the full screen width when fillWidth is set, otherwise the
            // dialog's fixed 273. It is split evenly after taking 0.5 per gap. Example: 273 wide
            // with 2 buttons gives (273 - 0.5) / 2 = 136.25 each; with 3 buttons, (273 - 1) / 3 ≈
            // 90.67.
            if (!fillWidth) {
                width = 273;
            }
            lp = new LayoutParams(DensityUtil.dip2px((width - 0.5f * (itemCount - 1))
                    / itemCount), DensityUtil.dip2px(50));
        } else {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        }

        // The container's orientation is reset on every add, so the last call decides it;
        // setButtons passes the same isHorizontal for every item.
        contentLayout.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        contentLayout.addView(textView, lp);
        return textView;
    }

}
