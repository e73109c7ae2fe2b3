/*
 * Shows a shared external link in a feed item as a card with image, title and summary, and asks
 * YlPageManager to open its "webview" page with the link when tapped. setDatas stores the item and
 * then fills or hides the card. The click listener reads that stored item later, so a tap acts on
 * whatever item was bound last. Passing null to setOnClickListener restores this link-opening
 * default.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.PostSharedLinkFeedItem;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 描述:外链信息
 */
public class FeedAttachLinkView extends RelativeLayout {

    private ImageOptions imageOptions;
    private PostSharedLinkFeedItem attachment;
    private TemplateCardMiddleView cardView;

    /**
     * Every constructor funnels here. Field initializers, including defaultClickListener, run
     * after super returns and before initView, so the default listener already exists when
     * initView installs it.
     */
    public FeedAttachLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FeedAttachLinkView(Context context) {
        this(context, null);
    }

    public FeedAttachLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);
        setBackgroundResource(R.drawable.bg_outer_link);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

        // Loading and failure share one placeholder, so an image that failed to load looks the
        // same as one still loading.
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_outer_link_display_fell)
                .setFailureDrawableId(R.drawable.bg_outer_link_display_fell)
                .build();

        setOnClickListener(defaultClickListener);
    }

    /**
     * Returns true only when the card is shown; a null item or one without a link card hides the
     * view and returns false. The item is stored even when null, and later taps then do nothing.
     */
    public boolean setDatas(PostSharedLinkFeedItem attach) {
        boolean result = false;
        this.attachment = attach;
        if (attach == null || attach.getLinkCard() == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            PostSharedLinkFeedItem.LinkCard linkCard = attach.getLinkCard();

            cardView.setImage(linkCard.getImgURL(), imageOptions);

            cardView.setTitle(linkCard.getTitle());
            cardView.setSummary(linkCard.getContent());
            cardView.setSubSummary(null);
            result = true;
        }
        return result;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Null falls back to the default listener instead of clearing click handling.
        super.setOnClickListener(l == null ? defaultClickListener : l);
    }

    private OnClickListener defaultClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (attachment != null) {
                PostSharedLinkFeedItem.LinkCard linkCard = attachment.getLinkCard();
                // A tap opens nothing unless the stored card exists and reports itself non-empty;
                // the link is passed under the "url" key.
                if (linkCard != null && !linkCard.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", linkCard.getLink());
                    YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                }
            }
        }
    };


}
