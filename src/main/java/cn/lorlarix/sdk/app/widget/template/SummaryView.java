/*
 * Renders the right-hand summary of a row: text, an optional image and a red badge, which is
 * either a small dot or a rounded text label. Each public setter fills the badge text with
 * setRedTipsContent and applies visibility and layout params with setRedViewStyle, then sets the
 * text or image. The badge container sits in a RelativeLayout. In the image styles it is pinned by
 * negative margins over the icon's top-right corner, and in the text style it is vertically
 * centred. initView looks up the child views and computes the 3dp and 9dp offsets once, after
 * inflation.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.RoundView;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SummaryView extends LinearLayout {

    /**
     * Layout styles for setRedViewStyle: image only, text only, or text followed by the image.
     */
    public static final int STYLE_IMAGE = 0;
    public static final int STYLE_TEXT = 1;
    public static final int STYLE_IMAGE_TEXT = 2;

    public static final int TYPE_RED = 0;   // 红点
    public static final int TYPE_RED_NUMBER = 1;    // 红点数字
    public static final int TYPE_RED_NEW = 2;       // 红点文字标签
    /**
     * Sentinel red type meaning no badge. Any value outside the four constants shows the text
     * badge without changing its text.
     */
    public static final int TYPE_RED_GONE = -1000;     // 隐藏

    /**
     * Source-retained marker on setRedViewStyle's style parameter; it declares no allowed values
     * itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutStyle {}

    private ImageView rightIcon;
    private YlTextView textView;
    private View redTipsContainer;
    private RoundView redTipsView;
    private View redTipsSmall;
    private View marginContainer;

    /**
     * Badge offsets in pixels: 3dp for the dot and 9dp for the text badge.
     */
    private int smallMargin;
    private int largeMargin;

    public SummaryView(Context context) {
        this(context, null);
    }

    public SummaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // RIGHT gravity keeps the content against the right edge of whatever width the parent
        // gives.
        setGravity(Gravity.RIGHT);
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.yl_widget_summary, this);
        rightIcon = (ImageView) findViewById(R.id.yl_iv_ad_right_icon);
        textView = (YlTextView) findViewById(R.id.yl_tv_ad_right_text);
        redTipsContainer = findViewById(R.id.yl_layout_red_tops_container);
        redTipsView = (RoundView) redTipsContainer.findViewById(R.id.yl_tv_red_tips_text);
        redTipsSmall = redTipsContainer.findViewById(R.id.yl_iv_red_tips_small);
        marginContainer = findViewById(R.id.yl_layout_margin_container);

        smallMargin = DensityUtil.dip2px(3.0f);
        largeMargin = DensityUtil.dip2px(9.0f);
    }

    /**
     * 显示文本
     * @param txt
     */
    public void setText(CharSequence txt) {
        // Text style with no badge also hides the margin container.
        setRedViewStyle(STYLE_TEXT, TYPE_RED_GONE);
        textView.setText(txt);
    }

    /**
     * The third argument is passed as the red type to both helpers. The style step runs first, but
     * it only clears text for TYPE_RED and TYPE_RED_GONE, and the content step clears it for those
     * types too.
     */
    public void setText(CharSequence txt, int redTipsCount, int size, String typeText) {
        setRedViewStyle(STYLE_TEXT, size);
        setRedTipsContent(redTipsCount, size, typeText);
        textView.setText(txt);
    }

    /**
     * 文本颜色
     * @param color
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 显示文本和图标图片<br/>
     * 1.文本的右侧显示图片
     * 2.在图片的右上角显示红点
     *
     * @param txt           显示的文本
     * @param iconUrl       网络图片地址
     * @param options       图片加载选项
     * @param redTipsCount  红点中显示的数字(仅 TYPE_RED_NUMBER 时使用)
     */
    public void setIcon(CharSequence txt, String iconUrl,  ImageOptions options, int redTipsCount, int redType,String typeText) {
        setRedTipsContent(redTipsCount, redType, typeText);
        // Empty or null text switches to image-only, which hides the text view.
        int style = TextUtils.isEmpty(txt) ? STYLE_IMAGE : STYLE_IMAGE_TEXT;
        setRedViewStyle(style, redType);
        textView.setText(txt);
        // The image is bound after the style step has made rightIcon visible.
        Sdk.image().bind(rightIcon, iconUrl, options, null);
    }


    /**
     * 显示文本和图标图片<br/>
     * 1.文本的右侧显示图片
     * 2.在图片的右上角显示红点
     *
     * @param txt           显示的文本
     * @param icon          Drawable对象
     * @param redTipsCount  红点中显示的数字(仅 TYPE_RED_NUMBER 时使用)
     */
    public void setIcon(CharSequence txt, Drawable icon,  int redTipsCount, int redType,String typeText) {
        setRedTipsContent(redTipsCount, redType, typeText);
        textView.setText(txt);
        // With no drawable the icon stays visible with its previous image, and the text view is
        // shown even if the text is empty.
        if (icon == null) {
            setRedViewStyle(STYLE_IMAGE_TEXT, redType);
        } else {
            int style = TextUtils.isEmpty(txt) ? STYLE_IMAGE : STYLE_IMAGE_TEXT;
            setRedViewStyle(style, redType);
            rightIcon.setImageDrawable(icon);
        }

    }


    /**
     * 设置红点的显示样式<br/>
     * <p/>
     * 根据 redType 参数控制红点的显示风格<br/>
     * * TYPE_RED_GONE 时隐藏红点<br/>
     * * TYPE_RED 时显示一个小的红色圆点<br/>
     * * 其他类型时显示带文本的红点<br/>
     *
     * @param style         STYLE_IMAGE  图片在右，红点在图片上<br/>
     *                      STYLE_TEXT   仅显示文本，红点垂直居中<br/>
     *                      STYLE_IMAGE_TEXT   图片在右，文本在图片左,<br/>
     *                      红点显示在图片上<br/>
     * @param redType       红点类型
     */
    private void setRedViewStyle(@LayoutStyle int style,int redType) {
        // First choose which badge view shows: none, the small dot, or the text badge.
        if(redType ==TYPE_RED_GONE){
            redTipsView.setVisibility(View.GONE);
            redTipsSmall.setVisibility(View.GONE);
            redTipsView.setText(null);
        }else if(redType== TYPE_RED){
            redTipsView.setVisibility(View.GONE);
            redTipsSmall.setVisibility(View.VISIBLE);
            redTipsView.setText(null);
        }else{
            redTipsView.setVisibility(View.VISIBLE);
            redTipsSmall.setVisibility(View.GONE);
        }

        // The margin container disappears only for plain text with no badge.
        if(redType== TYPE_RED_GONE && style == STYLE_TEXT){
            marginContainer.setVisibility(View.GONE);
        }else{
            marginContainer.setVisibility(View.VISIBLE);
        }

        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_TEXT:
                rightIcon.setVisibility(View.VISIBLE);
                // Fresh params drop any CENTER_VERTICAL rule left over from an earlier text style.
                RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                redTipsView.setLayoutParams(tipsParams);
                redTipsSmall.setLayoutParams(new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
                RelativeLayout.LayoutParams subParams = (RelativeLayout.LayoutParams) redTipsContainer.getLayoutParams();
                // The dot sits 3dp above the icon and the text badge 9dp above it. Both overhang
                // the right edge by 3dp, and ALIGN_RIGHT ties them to the icon.
                subParams.topMargin = redType==0 ? -smallMargin:-largeMargin;
                subParams.rightMargin = -smallMargin;
                subParams.addRule(RelativeLayout.ALIGN_RIGHT, rightIcon.getId());
                redTipsContainer.setLayoutParams(subParams);
                switch (style) {
                    case STYLE_IMAGE_TEXT:
                        textView.setVisibility(View.VISIBLE);
                        break;
                    case STYLE_IMAGE:
                        textView.setVisibility(View.GONE);
                        break;
                }
                break;
            case STYLE_TEXT:
                rightIcon.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams subParams2 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                subParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                redTipsView.setLayoutParams(subParams2);
                RelativeLayout.LayoutParams subParams4 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                subParams4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                redTipsSmall.setLayoutParams(subParams4);
                // The container's existing params are reused, and addRule with 0 removes
                // ALIGN_RIGHT so the badge is no longer pinned to the icon. The top margin is
                // reset to 0.
                RelativeLayout.LayoutParams subParams3 = (RelativeLayout.LayoutParams) redTipsContainer.getLayoutParams();
                subParams3.topMargin = 0;
                subParams3.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                redTipsContainer.setLayoutParams(subParams3);
                break;
            default:
                break;
        }
    }

    /**
     * TYPE_RED_GONE and TYPE_RED clear the badge text. Any value other than the four types leaves
     * it unchanged.
     */
    private void setRedTipsContent(int redTipsCount, int redType, String redTipsText) {
        if (redType == TYPE_RED_GONE) {
            redTipsView.setText(null);
        } else if(redType == TYPE_RED) {
            redTipsView.setText(null);
        } else if(redType ==TYPE_RED_NUMBER){
            // The count is formatted by StringUtil.formatCount with 99 as the limit.
            String formatText = StringUtil.formatCount(redTipsCount, 99);
            redTipsView.setText(formatText);
        } else if (redType ==    TYPE_RED_NEW) {
            // A null or empty label falls back to NEW.
            if (TextUtils.isEmpty(redTipsText)) {
                redTipsView.setText("NEW");
            }else {
                redTipsView.setText(redTipsText);
            }
        }
    }

    /**
     * set ImageView Size
     * @param size int
     */
    public void setRightIconSize(int size) {
        // Non-positive sizes are ignored, so the layout's size stays. HorizontalItemTextView
        // passes 0 when item_summaryIconSize is unset.
        if(size>0) {
            ViewGroup.LayoutParams layoutParams = rightIcon.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            rightIcon.setLayoutParams(layoutParams);
        }
    }
}
