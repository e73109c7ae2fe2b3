/*
 * Shows one ad as a centered image with an optional caption, stacked vertically or side by side
 * inside the inflated container. The host passes the design size through setDataViewSize and then
 * an AdvertiseView through setData, which picks the orientation, background color, image and
 * caption. onMeasure scales the design size to the screen width, and a click on the view goes to
 * the registered listener with the ad's native URL and URL.
 */
package cn.lorlarix.platform.commons.ad.typelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 广告视图 - 横向按钮
 */
public class AdButtonTypeView extends RelativeLayout implements View.OnClickListener,
        IAdLayoutItemView {

    private AdvertiseView advertise;
    private ImageOptions imageOptions;
    private YlTextView textView;
    private ImageView imageView;
    /**
     * Design size of the ad. onMeasure divides by dataWidth, so it must be set to a nonzero value
     * before the first layout pass.
     */
    private int dataWidth, dataHeight;
    private OnLayoutItemActionListener actionListener;
    private LinearLayout container;
    private boolean hidePlaceHolder;//默认false

    public AdButtonTypeView(Context context) {
        this(context, null);
    }

    public AdButtonTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdButtonTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化
        initView();
    }

    /** 初始化 */
    private void initView() {
        // 自身属性
        setGravity(Gravity.CENTER);
        setClickable(true);

        // 添加子视图
        inflate(getContext(), R.layout.yl_widget_ad_horiz_layout_item, this);
        // 设置图片选项
        imageOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setConfig(Bitmap.Config.ARGB_8888)
                .build();

        // The casts below assume the inflated layout holds a LinearLayout, an ImageView and a
        // YlTextView under these ids; any other type throws ClassCastException.
        container = (LinearLayout) findViewById(R.id.yl_layout_container);
        // 尝试拿到子视图控件
        imageView = (ImageView) findViewById(R.id.yl_iv_ad_image);
        textView = (YlTextView) findViewById(R.id.yl_tv_ad_text);

        setOnClickListener(this);
    }

    /**
     * setData maps direction code 0 to VERTICAL, which puts the caption 12 dp below the image; any
     * other value lays it 5 dp to the right. Fresh LinearLayout params replace the old ones each
     * time, so the margin from the previous orientation is not kept.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case LinearLayout.VERTICAL:
                MarginLayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.topMargin = DensityUtil.dip2px(12);
                textView.setLayoutParams(lp);
                break;
            default:
                MarginLayoutParams lp2 = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp2.width = LayoutParams.WRAP_CONTENT;
                lp2.height = LayoutParams.WRAP_CONTENT;
                lp2.leftMargin = DensityUtil.dip2px(5);
                textView.setLayoutParams(lp2);
                break;
        }
        container.setOrientation(orientation);
    }


    @Override
    public void setDataViewSize(int width, int height) {
        dataWidth = width;
        dataHeight = height;
    }

    @Override
    public void setData(AdvertiseView data) {
        if (data != null) {
            advertise = data;

            setOrientation(advertise.getDirection() == 0 ?
                    LinearLayout.VERTICAL : LinearLayout.HORIZONTAL
            );

            // 设置背景色
            String bgColor = advertise.getBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for anything else; empty or null falls back to white.
                setBackgroundColor(Color.parseColor(bgColor));
            } else {
                setBackgroundColor(Color.WHITE);
            }
            // 图片
            Sdk.image().bind(imageView, data.getImage(), imageOptions, null);

            // Empty or null text hides the caption with GONE, which frees its space. The text is
            // still set either way.
            if (TextUtils.isEmpty(data.getText())) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
            }
            textView.setText(advertise.getText());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 更新视图大小
        int width = DensityUtil.getScreenWidth();
        // Width is always the screen width, and height keeps the design aspect ratio. Example: a
        // 1080 px screen and a 750 x 300 design give scale 1.44 and height 432.
        float scale = (float) width / dataWidth;
        int height = (int) (dataHeight * scale);

        // A spec of 0 is UNSPECIFIED with size 0. Any other spec caps the height at its size, so a
        // parent offering at most 400 px turns 432 into 400.
        if (heightMeasureSpec != 0) {
            // 外部指定了最大高度
            int h = MeasureSpec.getSize(heightMeasureSpec);
            height = Math.min(h, height);
        }

        this.setMeasuredDimension(width, height);

        // Children are measured against the final height as EXACTLY, while the parent's width spec
        // passes through unchanged.
        int heightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public void setOnLayoutItemActionListener(OnLayoutItemActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClose() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the view itself count, and only after both a listener and an ad are set.
        // The listener receives the ad with its native URL and URL.
        if (v.equals(this)
                && actionListener != null && advertise != null) {
            actionListener.onClick(advertise, advertise.getNativeUrl(), advertise.getUrl());
        }
    }

    @Override
    public void setHidePlaceHolder(boolean hidePlaceHolder) {
        this.hidePlaceHolder = hidePlaceHolder;
    }

}
