/*
 * Displays an activity entry as a card with an image, a title and a formatted creation time, each
 * set through its own setter. onMeasure caps the height at a fixed 90 dp whenever the parent
 * constrains it.
 */
package cn.lorlarix.platform.ui.wiget.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

public class StudioActivityCard extends FrameLayout {

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int cardHeight = DensityUtil.dip2px(90);

    private ImageView imageView;
    private TextView titleView;
    private TextView timeView;

    private String userId;

    public StudioActivityCard(Context context) {
        this(context, null);
    }

    public StudioActivityCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioActivityCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.yl_widget_comment_activity_card, this);

        imageView = (ImageView) findViewById(R.id.yl_iv_activity_image);
        titleView = (TextView) findViewById(R.id.yl_tv_activity_title);
        timeView = (TextView) findViewById(R.id.yl_tv_activity_time);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImage(String url, ImageOptions options) {
        Sdk.image().bind(imageView, url, options, null);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setDateTime(long time) {
        // time goes through the same creation-time formatter the comment card uses.
        timeView.setText(DateUtil.formatCreateTime(time));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact or at-most parent height is replaced by at most cardHeight, so the card never
        // exceeds it, even under a larger exact height. An unspecified height passes through
        // unchanged.
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(
                widthMeasureSpec,
                heightMode != View.MeasureSpec.UNSPECIFIED ?
                        View.MeasureSpec.makeMeasureSpec(cardHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec
        );
    }
}
