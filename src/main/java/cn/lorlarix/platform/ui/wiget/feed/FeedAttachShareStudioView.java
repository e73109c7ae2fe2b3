/*
 * A card that shows a shared studio: its image, its name as the title, a fan count line and its
 * tags as the summary. Construction inflates the shared card layout and builds the image options
 * once. setDatas hides the view and returns false for a null item or null share info. Otherwise it
 * shows and fills the card and returns true.
 */
package cn.lorlarix.platform.ui.wiget.feed;

import android.content.Context;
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

@Deprecated
public class FeedAttachShareStudioView extends RelativeLayout {


    private TemplateCardMiddleView cardView;


    private ImageOptions imageOptions;

    public FeedAttachShareStudioView(Context context) {
        this(context, null);
    }

    public FeedAttachShareStudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareStudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        setBackgroundResource(R.drawable.bg_outer_link);
        setMinimumHeight(DensityUtil.dip2px(80));
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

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
            cardView.setImage(studioShareInfo.getStudioIMG(), imageOptions);
            // Unlike the topic card, the name goes in unchanged, with no prefix and no check for
            // empty.
            cardView.setTitle(studioShareInfo.getStudioName());
            // The fan count is put into a fixed sentence; for example, 12 gives "有12人关注".
            cardView.setSubSummary(String.valueOf("有" + studioShareInfo.getCountOfFans() + "人关注"));
            // Each tag is followed by one space, so ["a","b"] gives "a b ", and null tags leave
            // the summary as an empty string.
            StringBuilder sb = new StringBuilder();
            String[] ss = studioShareInfo.getTags();
            if (null != ss) {
                for (String s : ss) {
                    sb.append(s + " ");
                }
            }
            cardView.setSummary(sb.toString());
            result = true;
        } else {
            setVisibility(GONE);
        }
        return result;
    }
}
