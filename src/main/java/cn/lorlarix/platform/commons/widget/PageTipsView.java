/*
 * A FrameLayout overlay that shows one page state over its siblings: loading, an image-and-text
 * tip for network error or empty content, or a caller-supplied special view. The progress and tip
 * layouts sit in ViewStubs and are inflated on first use. Each show call hides the other states,
 * makes the overlay visible and brings it to the front. tipHideView hides every state and the
 * overlay itself. Of the two built-in texts, only the empty text has a setter.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.YlTextView;

public class PageTipsView extends FrameLayout {

    private ViewStub tipViewStub;
    private ViewStub progressViewStub;

    // layout
    private View progressView;
    private View tipView;
    private View imgTxtView;

    // controls
    private YlTextView singleText;
    private ImageView errorIcon;
    private YlTextView errorText;

    // special view
    private View specialView;

    // texts
    private String emptyText = "目前啥也没有哦";
    private String networkErrorText = "网络调皮了!\n轻触刷新";

    // icons
    private int emptyIconRes = R.drawable.ic_feed_list_empty;
    private int reloadIconRes = R.drawable.bg_reload;

    public PageTipsView(Context context) {
        super(context);
        initView();
    }

    public PageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_page_tips_view, this);

        // 默认不可见不点击
        setVisibility(INVISIBLE);

        tipViewStub = (ViewStub) findViewById(R.id.yl_vs_tips);
        progressViewStub = (ViewStub) findViewById(R.id.yl_vs_progress);
    }

    private void initProgress() {
        // A null progressView means the stub is not yet inflated. A ViewStub can only be inflated
        // once, so this guard is needed.
        if (progressView == null) {
            progressViewStub.inflate();
            // The view is found by the inflated layout's own id, because the stub is replaced by
            // it.
            progressView = findViewById(R.id.yl_layout_loading);
        }
    }

    private void initTipView() {
        // The same one-time inflation guard applies here. The three controls are looked up inside
        // the tip layout, while the image-and-text block is found from this view.
        if (tipView == null) {
            tipViewStub.inflate();
            tipView = findViewById(R.id.yl_layout_network_error);
            imgTxtView = findViewById(R.id.yl_layout_img_txt);

            singleText = (YlTextView) tipView.findViewById(R.id.yl_tv_tip);
            errorText = (YlTextView) tipView.findViewById(R.id.yl_tv_error_tip);
            errorIcon = (ImageView) tipView.findViewById(R.id.yl_iv_error_tip);
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(INVISIBLE);
        }
    }

    private void hideTipView() {
        if (tipView != null) {
            tipView.setVisibility(INVISIBLE);
        }
    }

    private void hideSpecialView() {
        if (specialView != null) {
            specialView.setVisibility(INVISIBLE);
        }
    }

    private void showMe() {
        // If the overlay is already visible, neither its visibility nor its z-order is touched.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            // 为了避免tipview被其他view遮挡, 如recyclerView
            bringToFront();
        }
    }

    private void showProgress() {
        showMe();
        initProgress();
        hideTipView();
        hideSpecialView();
        progressView.setVisibility(VISIBLE);
    }

    private void showTipView() {
        showMe();
        initTipView();
        hideProgress();
        hideSpecialView();
        tipView.setVisibility(VISIBLE);
    }

    public void tipShowProgress() {
        showProgress();
    }

    public void tipShowNetworkError() {
        showTipView();
        // Both built-in tips use the image-and-text block and hide the single-line text.
        imgTxtView.setVisibility(VISIBLE);
        singleText.setVisibility(INVISIBLE);
        errorIcon.setImageResource(reloadIconRes);
        errorText.setText(networkErrorText);
    }

    public void tipShowEmpty() {
        showTipView();
        imgTxtView.setVisibility(VISIBLE);
        singleText.setVisibility(INVISIBLE);
        errorIcon.setImageResource(emptyIconRes);
        errorText.setText(emptyText);
    }

    public void tipHideView() {
        hideProgress();
        hideTipView();
        hideSpecialView();
        setVisibility(INVISIBLE);
    }

    public void tipSetTipView(View view) {
        if (view != null) {
            tipRemoveSpecialView();
            // The params are read without a null check, so the view must already carry layout
            // params. Any previous special view is removed first.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            addView(view, layoutParams);
        } else {
            tipRemoveSpecialView();
        }

        // A null view clears the reference, so the hide calls skip it.
        this.specialView = view;
    }

    public void tipRemoveSpecialView() {
        // Only removes the view from this layout. The field keeps pointing at it until
        // tipSetTipView replaces it.
        if (this.specialView != null) removeView(this.specialView);
    }

    public void tipSetSingleText(String msg) {
        // Inflates the tip stub if needed, so the text can be set before the tip is first shown.
        if (singleText == null) {
            initTipView();
        }
        singleText.setText(msg);
    }

    public void tipSetEmptyText(String msg) {
        // A null or empty message keeps the current text. The new text appears on the next
        // tipShowEmpty.
        if (!TextUtils.isEmpty(msg)) {
            this.emptyText = msg;
        }
    }

    public void tipSetOnErrorClick(OnClickListener onClickListener) {
        // The listener goes on the whole tip layout, so tapping anywhere on the error or empty tip
        // triggers it. Calling this also inflates the tip stub early.
        initTipView();
        tipView.setOnClickListener(onClickListener);
    }
}
