/*
 * A card that shows a shared studio topic. The constructors chain into initView, which inflates
 * the shared card layout and builds the image options once, so both fields are ready before
 * setDatas runs. setDatas hides the view and returns false when the item or its share info is
 * null. Otherwise it shows the view, fills the title, summary and image, and returns true.
 */
package cn.lorlarix.platform.ui.wiget.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.PostSharedStudioFeedItem;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 附加商业群话题
 */

@Deprecated
public class FeedAttachShareStudioTopicView extends RelativeLayout {


    private TemplateCardMiddleView cardView;

    private ImageOptions imageOptions;

    public FeedAttachShareStudioTopicView(Context context) {
        this(context, null);
    }

    public FeedAttachShareStudioTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareStudioTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        setBackgroundResource(R.drawable.bg_outer_link);
        setMinimumHeight(DensityUtil.dip2px(80));
        // Inflating into this view must come before findViewById, because the card child only
        // exists once the layout is attached here.
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

        // The same drawable serves as the loading and the failure image, so a card whose image is
        // missing or fails looks like one that is still loading.
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_studio_display_fell)
                .setFailureDrawableId(R.drawable.bg_studio_display_fell)
                .build();
    }

    public boolean setDatas(PostSharedStudioFeedItem attachment) {
        boolean result = false;
        if (attachment != null && attachment.getStudioShareInfo() != null) {
            setVisibility(VISIBLE);
            PostSharedStudioFeedItem.StudioShareInfo studioShareInfo = attachment.getStudioShareInfo();
            // The prefix is only added to a non-empty name, so a missing name gives an empty title
            // rather than "来自 " alone; for example, name "A" becomes "来自 A".
            if (!TextUtils.isEmpty(studioShareInfo.getStudioName())) {
                cardView.setTitle("来自 " + studioShareInfo.getStudioName());
            } else {
                cardView.setTitle("");
            }
            cardView.setSummary(studioShareInfo.getTopicContent());
            cardView.setImage(studioShareInfo.getStudioIMG(), imageOptions);
            result = true;
        } else {
            setVisibility(GONE);
        }
        return result;

    }

}
