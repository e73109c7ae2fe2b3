/*
 * Renders a shared studio topic as a card whose title names the source studio, with the topic text
 * as summary and the studio image. setDatas fills the card, or hides it when the item or its share
 * info is missing. The sub-summary is never set here.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.PostSharedStudioFeedItem;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 分享工作室话题.
 */
@Deprecated
public class FeedAttachShareStudioTopicView extends RelativeLayout {

    private ImageOptions imageOptions;
    private TemplateCardMiddleView cardView;

    public FeedAttachShareStudioTopicView(Context context) {
        this(context, null);
    }

    public FeedAttachShareStudioTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareStudioTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.bg_outer_link);
        setMinimumHeight(DensityUtil.dip2px(80));
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

        // Loading and failure both use the studio placeholder drawable.
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_studio_display_fell)
                .setFailureDrawableId(R.drawable.bg_studio_display_fell)
                .build();
    }

    /**
     * Returns true only when the card is shown.
     */
    public boolean setDatas(PostSharedStudioFeedItem attach) {
        boolean result = false;
        if (attach == null || attach.getStudioShareInfo() == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            PostSharedStudioFeedItem.StudioShareInfo studioShareInfo = attach.getStudioShareInfo();

            // The prefix is added only to a non-empty name, so a missing name gives an empty title
            // rather than the prefix alone. The title is set in both branches, so every bind
            // overwrites it.
            if (!TextUtils.isEmpty(studioShareInfo.getStudioName())) {
                cardView.setTitle("来自 " + studioShareInfo.getStudioName());
            } else {
                cardView.setTitle("");
            }
            // The topic content goes in as-is, null included.
            cardView.setSummary(studioShareInfo.getTopicContent());
            cardView.setImage(studioShareInfo.getStudioIMG(), imageOptions);

            result = true;
        }
        return result;
    }
}
