/*
 * An attached-share card that fills the shared card layout from a ShareInfo. Both setDatas
 * overloads pull a ShareInfo out of their item and pass it to setShareInfo; a null item or a null
 * nested object hides the view and returns false. setShareInfo picks the summary and sub-summary
 * by share type. It moves the sub-summary up when the summary is empty, and drops the sub-summary
 * when the title measures wider than one line. Returns true whenever a ShareInfo was shown.
 */
package cn.lorlarix.platform.ui.wiget.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.PostActivityCardFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedFeedItem;
import cn.lorlarix.platform.model.http.share.ShareInfo;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.HashMap;

/**
 * 附加分享view
 */
public class FeedAttachShareView extends RelativeLayout {

    /**
     * Pixel width of one title line (181dp), used to estimate how many lines the title wraps to.
     */
    private static final int titleLineWidth = DensityUtil.dip2px(181);

    private TemplateCardMiddleView cardView;

    private ImageOptions imageOptions;

    public FeedAttachShareView(Context context) {
        this(context, null);
    }

    public FeedAttachShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(false);

        // The title is limited to two lines, which is why a title longer than one line leaves no
        // room for the sub-summary further down.
        setBackgroundResource(R.drawable.bg_outer_link);
        //设置标题最多两行
        cardView.setTitleLine(2);

        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_outer_link_display_fell)
                .setFailureDrawableId(R.drawable.bg_outer_link_display_fell)
                .build();

    }

    public boolean setDatas(PostSharedFeedItem attachment) {
        boolean result = false;
        if (attachment != null && attachment.getShareInfo() != null) {
            ShareInfo shareInfo = attachment.getShareInfo();
            result = setShareInfo(shareInfo);
        } else {
            setVisibility(GONE);
        }
        return result;
    }

    /**
     * Returns null for a null or empty map or no keys. Otherwise it joins each non-empty value, in
     * key order, with a trailing space. A "distance" value is parsed as a double and reformatted
     * by Utils.formatDistance; if parsing fails, the raw value is kept. Keys with no value are
     * skipped, so the result can be "".
     */
    private String formatMap(HashMap<String, String> map, String... keys) {

        if (map == null || map.size() == 0 || keys == null || keys.length == 0) return null;

        final StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                //类型转换
                if ("distance".equals(key)) {
                    try {
                        value = Utils.formatDistance(Double.valueOf(value));
                    } catch (Exception e) {
                    }
                }
                strBuilder.append(value);
                strBuilder.append(" ");
            }
        }
        return strBuilder.toString();
    }

    /**
     * The activity card's target is passed straight to setShareInfo, so a null target hides the
     * view the same way a null ShareInfo does.
     */
    public boolean setDatas(PostActivityCardFeedItem attachment) {
        boolean result = false;
        if (attachment != null && attachment.getAttachment() != null) {
            PostActivityCardFeedItem.Target target = attachment.getAttachment().getTarget();
            result = setShareInfo(target);
        } else {
            setVisibility(GONE);
        }
        return result;
    }

    public boolean setShareInfo(ShareInfo shareInfo) {
        boolean result = false;
        if (shareInfo == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            String title = shareInfo.getTitle();
            String content = shareInfo.getContent();
            String tag = Utils.formatTagAndProfession(shareInfo.getTags(), null);
            HashMap<String, String> commMap = shareInfo.getCommInfo();
            String price = shareInfo.getPrice();
            String time = shareInfo.getTime();

            result = true;
            cardView.setImage(shareInfo.getImageUrl(), imageOptions);
            cardView.setTitle(title);

            //测量标题行数
            int lineNum = (int) Math.ceil(cardView.measureTitleText(title) / (double) titleLineWidth);

            String summary = null;
            String subSummary = null;
            // Types 2 and 3 show the tags over the content. Type 5 shows the price, or the tags
            // when the price is empty, over the community name from the info map (with a trailing
            // space, or null). Every other type shows the time over the content.
            switch (shareInfo.getType()) {
                case 2:
                case 3:
                    summary = tag;
                    subSummary = content;
                    break;
                case 5:
                    if (!TextUtils.isEmpty(price)) {
                        summary = price;
                    } else {
                        summary = tag;
                    }
                    subSummary = formatMap(commMap, "communityName");
                    break;
                default:
                    summary = time;
                    subSummary = content;
                    break;
            }
            // When the chosen summary is empty, the sub-summary takes its place so the first text
            // row is not blank.
            if (TextUtils.isEmpty(summary)) {
                summary = subSummary;
                subSummary = null;
            }
            //如果标题长度大于一行,描述置为null
            if (lineNum > 1) {
                subSummary = null;
            }
            cardView.setSummary(summary);
            cardView.setSubSummary(subSummary, false);

        }
        return result;
    }
}
