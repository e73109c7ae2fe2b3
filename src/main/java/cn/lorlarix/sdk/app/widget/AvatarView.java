/*
 * Shows a circular avatar image with an optional authentication badge on top of it; both images
 * come from the yl_widget_avatar layout. Every constructor inflates that layout into this view and
 * caches the two images. Each setAvatar overload funnels into the three-argument form, which binds
 * the URL through the SDK image loader and shows or hides the badge.
 */
package cn.lorlarix.sdk.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 头像块
 */
public class AvatarView extends RelativeLayout {

    private ImageView imgAvatar;
    private ImageView imgAuth;

    // 默认头像
    private ImageOptions defaultOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setCircular(true)
            .build();

    public AvatarView(Context context) {
        super(context);
        init(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this view as the root, so the layout's children become children of this view
     * and findViewById can resolve both images right away.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.yl_widget_avatar, this);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        imgAuth = (ImageView) findViewById(R.id.img_auth);
    }

    public void setAvatar(String avatarUrl) {
        setAvatar(avatarUrl, defaultOptions, false);
    }

    public void setAvatar(String avatarUrl, boolean authed) {
        setAvatar(avatarUrl, defaultOptions, authed);
    }

    public void setAvatar(String avatarUrl, ImageOptions options) {
        setAvatar(avatarUrl, options, false);
    }

    /**
     * A null options falls back to the circular placeholder defaults. The badge uses GONE rather
     * than INVISIBLE, so it takes no layout space when hidden.
     */
    public void setAvatar(String avatarUrl, ImageOptions options, boolean authed) {
        if (options == null) {
            options = defaultOptions;
        }
        Sdk.image().bind(imgAvatar, avatarUrl, options);
        imgAuth.setVisibility(authed ? View.VISIBLE : View.GONE);
    }

    /**
     * Exposes the inner image so callers can adjust it directly; a later setAvatar call binds it
     * again.
     */
    public ImageView getImgAvatar() {
        return imgAvatar;
    }
}
