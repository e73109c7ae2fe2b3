/*
 * Shows an image and a title as a card, with its height capped at 90dp whenever the parent limits
 * the height. setImage binds the URL through the SDK image loader using options the caller
 * supplies, and setTitle sets the text.
 */
package cn.lorlarix.platform.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

public class StudioActivityCard extends FrameLayout {

    /**
     * Converted from dp once, when the class loads, and shared by all instances.
     */
    private static final int cardHeight = DensityUtil.dip2px(90);
    private String userId;
    private ImageView imageView;
    private TextView titleView;

    public StudioActivityCard(Context context) {
        this(context, null);
    }

    public StudioActivityCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioActivityCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the image and title views to this card, so the
        // lookups below resolve.
        inflate(context, R.layout.yl_widget_comment_activity_card, this);
        imageView = (ImageView) findViewById(R.id.yl_iv_activity_image);
        titleView = (TextView) findViewById(R.id.yl_tv_activity_title);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImage(String url, ImageOptions options) {
        Sdk.image().bind(imageView, url, options, null);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // In EXACTLY or AT_MOST modes the height spec becomes AT_MOST 90dp, so the card can be
        // shorter but never taller, even inside a larger exact height; an UNSPECIFIED spec passes
        // through unchanged.
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(cardHeight,
                MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
