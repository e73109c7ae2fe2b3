/*
 * Renders a shared studio as a card: the studio image, the studio name as title, the tags joined
 * by spaces as summary, and the follower count as sub-summary. initView builds the card once, and
 * each setDatas call fills or hides it.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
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
 * 分享工作室View.废弃
 */
@Deprecated
public class FeedAttachShareStudioView extends RelativeLayout {

    private ImageOptions imageOptions;
    private TemplateCardMiddleView cardView;

    public FeedAttachShareStudioView(Context context) {
        this(context, null);
    }

    public FeedAttachShareStudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareStudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.bg_outer_link);
        // Minimum height of 80dp, converted to pixels for the screen density.
        setMinimumHeight(DensityUtil.dip2px(80));
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

        // Loading and failure share the studio placeholder drawable.
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_studio_display_fell)
                .setFailureDrawableId(R.drawable.bg_studio_display_fell)
                .build();
    }

    /**
     * Returns true only when share info is present and the card is shown; otherwise the view is
     * hidden.
     */
    public boolean setDatas(PostSharedStudioFeedItem attach) {
        boolean result = false;
        if (attach == null || attach.getStudioShareInfo() == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            PostSharedStudioFeedItem.StudioShareInfo studioShareInfo = attach.getStudioShareInfo();

            cardView.setImage(studioShareInfo.getStudioIMG(), imageOptions);
            cardView.setTitle(studioShareInfo.getStudioName());
            // The fan count is embedded between two fixed phrases, with no spacing.
            cardView.setSubSummary("有" + studioShareInfo.getCountOfFans() + "人关注");

            StringBuilder tagBuilder = new StringBuilder();
            String[] tags = studioShareInfo.getTags();
            // Every tag is followed by one space, so {"x","y"} becomes "x y ". Null tags give an
            // empty summary rather than null.
            if (tags != null) {
                for (String tag : tags) {
                    tagBuilder.append(tag).append(" ");
                }
            }
            cardView.setSummary(tagBuilder.toString());

            result = true;
        }
        return result;
    }

}
