/*
 * Renders a generic shared item as a card with an image, a title of up to two lines, a main
 * summary and an optional sub-summary. Both setDatas overloads reduce their input to a ShareInfo
 * and hand it to setShareInfo. That method hides the view for null and otherwise picks the summary
 * lines by share type. The title's measured width decides whether the sub-summary is kept, and
 * formatMap builds text from chosen entries of the share's extra info map.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedFeedItem;
import cn.lorlarix.platform.share.model.ShareInfo;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.HashMap;

/**
 * 描述:分享信息View
 */
public class FeedAttachShareView extends RelativeLayout {

    /**
     * Width of one title line in pixels, computed once at class load as 161dp, for example 483px
     * at density 3.
     */
    private static final int titleWidthUnit = DensityUtil.dip2px(113 + 48);
    private ImageOptions imageOptions;
    private TemplateCardMiddleView cardView;

    public FeedAttachShareView(Context context) {
        this(context, null);
    }

    public FeedAttachShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAttachShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_common_card, this);

        cardView = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        cardView.setSummaryTextStyle(
                false
        );
        setBackgroundResource(R.drawable.bg_outer_link);
        // The title allows two lines; the width check in setShareInfo drops the sub-summary when
        // the title needs more than one.
        cardView.setTitleLine(2);

        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_outer_link_display_fell)
                .setFailureDrawableId(R.drawable.bg_outer_link_display_fell)
                .build();
    }

    public boolean setDatas(PostSharedFeedItem attach) {
        boolean result = false;
        if (attach == null || attach.getShareInfo() == null) {
            setVisibility(View.GONE);
        } else {
            final ShareInfo shareInfo = attach.getShareInfo();
            result = setShareInfo(shareInfo);
        }
        return result;
    }

    /**
     * Joins the non-empty values for the given keys in key order, each followed by a space.
     * Returns null when the map is null or empty or no keys are given, but an empty string when
     * every looked-up value is empty. A "distance" value is parsed as a double and formatted; if
     * that throws, the raw text is kept.
     */
    private String formatMap(HashMap<String, String> map, String... keys) {
        StringBuilder summaryBuilder = null;
        if (map != null && map.size() != 0 && keys != null && keys.length != 0) {
            summaryBuilder = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                String value = map.get(key);
                if (!TextUtils.isEmpty(value)) {
                    if ("distance".equals(key)) {
                        try {
                            value = UtilFormat.formatDistance(Double.valueOf(value));
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    summaryBuilder.append(value);
                    summaryBuilder.append(" ");
                }
            }
        }
        return summaryBuilder == null ? null : summaryBuilder.toString();
    }

    /**
     * Returns false and hides the view when the item or its attachment is null. A null target is
     * hidden by setShareInfo instead.
     */
    public boolean setDatas(PostActivityCardFeedItem attach) {

        boolean result = false;

        if (attach == null || attach.getAttachment() == null) {
            setVisibility(View.GONE);
        } else {
            final PostActivityCardFeedItem.Target shareInfo = attach.getAttachment().getTarget();
            result = setShareInfo(shareInfo);
        }

        return result;
    }

    /**
     * Returns true whenever shareInfo is non-null. The view is then made visible, and the image,
     * title and both summary lines are rewritten.
     */
    public boolean setShareInfo(ShareInfo shareInfo) {
        boolean result;
        if (shareInfo == null) {
            setVisibility(View.GONE);
            result = false;
        } else {
            setVisibility(View.VISIBLE);

            String title = shareInfo.getTitle();
            String summary = shareInfo.getContent();                            //简介
            String tag = UtilFormat.formatTagAndProfession(shareInfo.getTags(), null);

            HashMap<String, String> commInfo = shareInfo.getCommInfo();

            String price = shareInfo.getPrice();
            String time = shareInfo.getTime();

            //设置图片
            cardView.setImage(shareInfo.getImageUrl(), imageOptions);

            //设置标题文字
            cardView.setTitle(title);

            float titleStringWidth = cardView.measureTitleText(title);         //measure title length
            // Number of lines the title would take at one titleWidthUnit per line: 300px over
            // 483px gives 1, and 600px gives 2.
            int titleNum = (int) Math.ceil( titleStringWidth / titleWidthUnit);

            String mainCopy;
            String subCopy;
            // Types 2 and 3 show tags over the description. Type 5 shows the price, or tags when
            // there is no price, over the community name. Any other type shows the time over the
            // description.
            switch (shareInfo.getType()) {
                case 2: {
                    //如果有标签，显示标签
                    //否则显示简介
                    mainCopy = tag;
                    subCopy = summary;
                    break;
                }
                case 3: {
                    //如果有标签，显示标签
                    //否则显示简介
                    mainCopy = tag;
                    subCopy = summary;
                    break;
                }
                case 5: {
                    //有价格显示价格，否则显示标签；副标题显示社区名
                    mainCopy = (!TextUtils.isEmpty(price)) ? price : tag;
                    subCopy = formatMap(commInfo, "communityName");
                    break;
                }
                default: {
                    mainCopy = time;
                    subCopy = summary;
                    break;
                }
            }

            // An empty main line is replaced by the sub line, so a type 2 share with no tags shows
            // its description as the only summary.
            if (TextUtils.isEmpty(mainCopy)) {
                mainCopy = subCopy;
                subCopy = null;
            }

            // A title spanning more than one line drops the sub line, while the main line stays.
            if (titleNum > 1) {
                subCopy = null;
            }

            cardView.setSummary(mainCopy);
            cardView.setSubSummary(subCopy, false);
            result = true;
        }
        return result;
    }
}
