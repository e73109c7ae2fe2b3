/*
 * A RelativeLayout row showing an optional icon beside a text label. The constructor inflates the
 * row layout into this view and calls Sdk.view().inject to fill the two annotated fields. Because
 * of that, the setters work straight after construction. Each icon setter hides the icon and
 * clears its drawable when given no image, and shows it otherwise.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;

public class ItemMoreBarView extends RelativeLayout {

    @BindView(R.id.yl_iv_icon)
    ImageView yl_iv_icon;

    @BindView(R.id.yl_tv_text)
    TextView yl_tv_text;

    public ItemMoreBarView(Context context) {
        this(context, null);
    }

    public ItemMoreBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMoreBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.yl_widget_item_more_bar, this);
        Sdk.view().inject(this);
    }

    public void setIcon(int resId) {
        // A resource id of 0 means no icon. GONE is used so the icon also gives up its space.
        if (resId == 0) {
            yl_iv_icon.setImageDrawable(null);
            yl_iv_icon.setVisibility(View.GONE);
        } else {
            yl_iv_icon.setVisibility(View.VISIBLE);
            yl_iv_icon.setImageResource(resId);
        }
    }

    public void setIcon(String url, ImageOptions op) {
        // A null or empty URL hides the icon the same way. Otherwise the image loads through the
        // Sdk image loader with the given options.
        if (TextUtils.isEmpty(url)) {
            yl_iv_icon.setImageDrawable(null);
            yl_iv_icon.setVisibility(View.GONE);
        } else {

            yl_iv_icon.setVisibility(View.VISIBLE);
            Sdk.image().bind(yl_iv_icon, url, op);
        }
    }

    public void setText(CharSequence text) {
        yl_tv_text.setText(text);
    }
}
