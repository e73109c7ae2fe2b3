/*
 * Shows a dialog header from an inflated layout holding an image view and a title text view. The
 * title can carry a leading icon. setTitle and setStartIcon each require both a positive icon
 * resource and non-empty text before building the icon span, so they can be called in either
 * order. Padding defaults to the with-content variant at construction, and
 * setHasContentView(false) switches to a tighter top padding plus a bottom margin on the title.
 */
package cn.lorlarix.sdk.app.widget.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 带头部的视图
 *
 */
public class TitleView extends RelativeLayout {

    private ImageView imageView;
    private TextView titleText;
    /**
     * -1 means no icon; only values above zero are treated as a resource.
     */
    private int startIconRes = -1;

    public TitleView(Context context) {
        super(context);
        initView();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_dialog_title, this);
        // Applies the default padding for a title followed by content; YlDialog switches it off
        // when the dialog has no content.
        setHasContentView(true);
        imageView = (ImageView) findViewById(R.id.yl_dialog_title_img);
        titleText = (TextView) findViewById(R.id.yl_dialog_title_txt);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 布局padding调整
     */
    public void setHasContentView(boolean has) {
        // With content the top padding is 28. Without content it is 26, and the title text also
        // gets a bottom margin of 22. All values go through dip2px.
        if (has) {
            setPadding(DensityUtil.dip2px(29), DensityUtil.dip2px(28), DensityUtil.dip2px(29), 0);
        } else {
            setPadding(DensityUtil.dip2px(29), DensityUtil.dip2px(26), DensityUtil.dip2px(29), 0);
            LayoutParams lp = (LayoutParams) titleText.getLayoutParams();
            lp.bottomMargin = DensityUtil.dip2px(22);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
        if (startIconRes > 0 && titleText.getText().length() > 0) {
            setIconText();
        }
    }

    /**
     * 设置左边icon图标
     *
     * @param resId 图标res
     */
    public void setStartIcon(int resId) {
        startIconRes = resId;
        if (startIconRes > 0 && titleText.getText().length() > 0) {
            setIconText();
        }
    }

    /**
     * 设置标题icon
     */
    private void setIconText() {
        // Prepends two spaces to the current text and anchors the icon at index 0 through
        // SpanBuilder. The icon is sized to the current text size with 4 of spacing.
        titleText.setText(SpanBuilder.getInstance(new SpannableStringBuilder("  ").append(titleText.getText()))
                .icon(0, startIconRes, (int) titleText.getTextSize(), DensityUtil.dip2px(4)).build());
        // The line count is read in a posted task because TextView reports it from its layout,
        // which may not exist yet. Titles that wrap are then centred horizontally.
        Sdk.task().post(new Runnable() {
            
            @Override
            public void run() {
                if (titleText.getLineCount() > 1) {
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }

    public void setImageVisible(boolean isVisible) {
        imageView.setVisibility(isVisible ?VISIBLE : GONE);
    }

    public void setImage(int resId) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(resId);
    }

    public void setImage(String url, ImageOptions options) {
        imageView.setVisibility(VISIBLE);
        // A null options argument falls back to circular AVATAR-sized options.
        if (options == null) {
            options = new YlImageOptions.Builder(ImageSize.AVATAR).setCircular(true).build();
        }
        Sdk.image().bind(imageView, url, options);
    }
}
