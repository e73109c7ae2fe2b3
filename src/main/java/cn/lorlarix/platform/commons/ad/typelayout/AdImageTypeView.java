/*
 * Shows one ad as a center-cropped image with an optional caption whose text and background colors
 * come from the ad. The host sets the design size, and optionally setHidePlaceHolder, before
 * setData, which binds the image and styles the caption. onMeasure scales the design size to the
 * screen width, and a click on the view goes to the registered listener with the ad's URLs.
 */
package cn.lorlarix.platform.commons.ad.typelayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
 * 广告视图 - 图片
 *
 */
public class AdImageTypeView extends RelativeLayout implements View.OnClickListener,
        IAdLayoutItemView {

    private AdvertiseView advertise;
    private ImageOptions imageOptions;
    private YlTextView textView;
    private ImageView imageView;
    private int dataWidth, dataHeight;
    private OnLayoutItemActionListener actionListener;
    /**
     * Read when building imageOptions. It is still false while initView runs, so the first options
     * always carry placeholders.
     */
    private boolean hidePlaceHolder;//默认false

    public AdImageTypeView(Context context) {
        this(context, null);
    }

    public AdImageTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImageTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化
        initView();
    }


    /** 初始化 */
    private void initView() {

        // 设置图片选项
        imageOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawableId(hidePlaceHolder ? null : R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(hidePlaceHolder ? null : R.drawable.bg_pic_placeholder_fail)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        // 添加子视图
        inflate(getContext(), R.layout.yl_widget_ad_troll_layout_image_item, this);

        // 尝试拿到子视图控件
        imageView = (ImageView) findViewById(R.id.yl_iv_ad_image);
        textView = (YlTextView) findViewById(R.id.yl_tv_ad_text);

        setOnClickListener(this);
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

            // 设置背景色
            String bgColor = advertise.getBgColor();
            // An empty or null background color falls back to white; a malformed one makes
            // Color.parseColor throw IllegalArgumentException.
            if (!TextUtils.isEmpty(bgColor)) {
                setBackgroundColor(Color.parseColor(bgColor));
            } else {
                setBackgroundColor(Color.WHITE);
            }
            // 图片
            Sdk.image().bind(imageView, data.getImage(), imageOptions, null);

            if (TextUtils.isEmpty(data.getText())) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
            }

            // Caption colors change only when the ad supplies them, so a reused view keeps the
            // previous ad's colors when the new ad has none.
            if (!TextUtils.isEmpty(data.getTextBgColor())) {
                textView.setBackgroundColor(Color.parseColor(data.getTextBgColor()));
            }

            if (!TextUtils.isEmpty(data.getTextColor())) {
                textView.setTextColor(Color.parseColor(data.getTextColor()));
            }
            textView.setText(advertise.getText());
        }
    }

    @Override
    public void setOnLayoutItemActionListener(OnLayoutItemActionListener listener) {
        actionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 更新视图大小
        int width = DensityUtil.getScreenWidth();
        // Example: a 1080 px screen with a 1080 x 540 design gives scale 1.0 and height 540.
        // dataWidth must be set nonzero beforehand.
        float scale = (float) width / dataWidth;
        int height = (int) (dataHeight * scale);

        // Any nonzero spec caps the height at its size; 0 (UNSPECIFIED, size 0) keeps the scaled
        // height.
        if (heightMeasureSpec != 0) {
            // 外部指定了最大高度
            int h = MeasureSpec.getSize(heightMeasureSpec);
            height = Math.min(h, height);
        }

        this.setMeasuredDimension(width, height);

        // The settled height goes down to the children as EXACTLY, and the parent's width spec
        // passes through as given.
        int heightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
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
        // A click counts only on this view, with both a listener and an ad present.
        if (v.equals(this)
                && actionListener != null && advertise != null) {
            actionListener.onClick(advertise, advertise.getNativeUrl(), advertise.getUrl());
        }
    }

    @Override
    public void setHidePlaceHolder(boolean hidePlaceHolder) {
        this.hidePlaceHolder = hidePlaceHolder;
        // The options are rebuilt because they are fixed when built. The change affects only
        // images bound by later setData calls, not an image already shown.
        imageOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawableId(hidePlaceHolder ? null : R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(hidePlaceHolder ? null : R.drawable.bg_pic_placeholder_fail)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }
}
