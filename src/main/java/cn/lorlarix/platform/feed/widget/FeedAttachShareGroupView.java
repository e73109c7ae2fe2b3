/*
 * Renders a shared group as a card: the group image, the name as title, the tags joined by spaces
 * as summary, and the member count as sub-summary. initView builds the card and the image options
 * once, and setDatas fills or hides the card for each item.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.PostSharedGroupFeedItem;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 分享群.
 */
@Deprecated
public class FeedAttachShareGroupView extends RelativeLayout {

    private ImageOptions imageOptions;
    private TemplateCardMiddleView cardView;

    public FeedAttachShareGroupView(Context context) {
        this(context, null);
    }

    public FeedAttachShareGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.bg_outer_link);
        // Minimum height of 80dp, converted to pixels for the current screen density.
        setMinimumHeight(DensityUtil.dip2px(80));
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

        // A placeholder is shown while loading, and a separate drawable on failure.
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .build();
    }

    /**
     * Returns true only when the card is shown; a null item or missing share info hides the view.
     */
    public boolean setDatas(PostSharedGroupFeedItem attach) {
        boolean result = false;
        if (attach == null || attach.getGroupShareInfo() == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            PostSharedGroupFeedItem.GroupShareInfo groupShareInfo = attach.getGroupShareInfo();

            String[] tags = groupShareInfo.getTags();
            StringBuilder tagBuilder = new StringBuilder();
            // Each tag gets a trailing space, so tags {"a","b"} give "a b ", and null tags leave
            // the summary empty rather than null.
            if (tags != null) {
                for (String tag : tags) {
                    tagBuilder.append(tag).append(" ");
                }
            }

            cardView.setTitle(groupShareInfo.getGroupName());
            cardView.setSummary(tagBuilder.toString());
            // The member count is appended directly to the label, with no separator.
            cardView.setSubSummary("群人数" + groupShareInfo.getMemberNum());
            cardView.setImage(groupShareInfo.getGroupIMG(), imageOptions);

            result = true;
        }
        return result;
    }

}
