/*
 * Shows one ad as an embedded web page loaded from the ad URL, with an optional caption. The view
 * itself has no click listener; instead, the web view's listener turns page opens and activity
 * starts inside the page into listener clicks that carry the target link. Sizing scales the design
 * size from setDataViewSize to the screen width and caps the height by a nonzero parent spec.
 */
package cn.lorlarix.platform.commons.ad.typelayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.webview.OnYlWebViewListener;
import cn.lorlarix.platform.webview.YlWebViewLayout;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 广告活动广告位 - 网页广告
 *
 */
public class AdWebViewTypeView extends RelativeLayout implements IAdLayoutItemView {


    private AdvertiseView advertise;
    private ImageOptions imageOptions;
    private YlTextView textView;
    private YlWebViewLayout webView;
    private int dataWidth, dataHeight;
    private OnLayoutItemActionListener actionListener;
    private boolean hidePlaceHolder;//默认false

    public AdWebViewTypeView(Context context) {
        this(context, null);
    }

    public AdWebViewTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdWebViewTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化
        initView();
    }

    /** 初始化 */
    private void initView() {

        // 添加子视图
        inflate(getContext(), R.layout.yl_widget_ad_troll_layout_web_item,
                this);

        // 设置图片选项
        imageOptions = new YlImageOptions.Builder(ImageSize.LARGE)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .build();

        // 尝试拿到子视图控件
        webView = (YlWebViewLayout) findViewById(R.id.yl_iv_ad_webview);
        textView = (YlTextView) findViewById(R.id.yl_tv_ad_text);

        // The booleans go back to YlWebViewLayout. Page opens and activity starts are forwarded
        // and return true, title changes return true, and service opens and request interception
        // return false.
        webView.setOnYlWebViewListener(new OnYlWebViewListener() {

            @Override
            public boolean onTitleChanged(CharSequence title) {
                return true;
            }

            @Override
            public boolean onOpenPage(LorlarixURL url) {
                doOnAction(url.toURL());
                return true;
            }

            @Override
            public boolean onOpenService(LorlarixURL url) {
                return false;
            }

            @Override
            public boolean onStartActivity(Intent intent) {
                // An Intent with no data gives a null data string, which is passed on unchanged as
                // the action.
                doOnAction(intent.getDataString());
                return true;
            }

            @Override
            public boolean shouldInterceptRequest(String url) {
                return false;
            }
        });
    }

    /**
     * Reports a link from inside the page as a click: the ad's native URL plus the link in place
     * of the ad's own URL. Nothing is reported until both a listener and an ad are set.
     */
    private void doOnAction(String action) {
        if (actionListener != null && advertise != null) {
            actionListener.onClick(advertise, advertise.getNativeUrl(), action);
        }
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
            if (!TextUtils.isEmpty(bgColor)) {
                setBackgroundColor(Color.parseColor(bgColor));
            } else {
                // Without a background color the view stays transparent, not white as in the image
                // and button views.
                setBackgroundColor(Color.TRANSPARENT);
            }

            // Every setData call loads the page again.
            webView.loadUrl(data.getUrl());
            if (TextUtils.isEmpty(data.getText())) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
            }
            textView.setText(advertise.getText());
        }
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 更新视图大小
        int width = DensityUtil.getScreenWidth();
        // Example: a 720 px screen and a 360 x 100 design give scale 2.0 and height 200, cut to
        // the parent size when the spec is nonzero. dataWidth must be nonzero first.
        float scale = (float) width / dataWidth;
        int height = (int) (dataHeight * scale);

        if (heightMeasureSpec != 0) {
            // 外部指定了最大高度
            int h = MeasureSpec.getSize(heightMeasureSpec);
            height = Math.min(h, height);
        }

        this.setMeasuredDimension(width, height);

        // Children, the web view among them, are measured to exactly that height.
        int heightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }


    @Override
    public void setHidePlaceHolder(boolean hidePlaceHolder) {
        this.hidePlaceHolder = hidePlaceHolder;
    }
}
