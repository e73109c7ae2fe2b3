/*
 * Shows a post's text with clickable spans, or a deleted notice in its place. setDatas hides
 * everything for a null post. When postdr is non-zero it shows only the deleted block, holding the
 * post content. Otherwise setContentText builds a SpannableString: an optional pin badge prefix, a
 * span on every occurrence of each link name, and a span on each #...# run. Taps on link spans go
 * to AbsFeedAdapter.onClickTextLink, and taps on #...# spans open the tag list page.
 */
package cn.lorlarix.platform.ui.wiget.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.Links;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.wiget.YlDrawableSpan;
import cn.lorlarix.platform.ui.wiget.texthelper.TextHyperlink;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.util.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedContentView extends RelativeLayout {

    private YlTextView contentView;
    private View deletedView;
    private TextView deletedText;

    public FeedContentView(Context context) {
        this(context, null);
    }

    public FeedContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.yl_widget_feed_content, this);
        contentView = (YlTextView) findViewById(R.id.yl_tv_feed_list_item_content);
        // The movement method lets the clickable spans set in setContentText receive taps.
        contentView.setMovementMethod(LinkMovementClickMethod.getInstance());

        //禁止滚动
        contentView.setDisableAutoScroll(true);

        deletedView = findViewById(R.id.yl_layout_post_deleted);
        deletedText = (TextView) findViewById(R.id.yl_tv_deleted_text);
    }

    public void setDatas(PostFeedItem.PostInfo post, ArrayList<Links> links) {
        if (post != null) {
            setVisibility(VISIBLE);

            boolean isPostDr = post.getPostdr() != 0;
            deletedView.setVisibility(isPostDr ? VISIBLE : GONE);

            if (isPostDr) {
                contentView.setVisibility(GONE);
                deletedText.setText(post.getContent());
            } else {
                setContentText(post, links);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Any value of 1 or less, including 0 or a negative number, gives a single line.
     */
    public void setTextMaxLine(int line) {
        if (line <= 1) {
            contentView.setSingleLine();
        } else {
            contentView.setSingleLine(false);
            contentView.setMaxLines(line);
        }
    }

    private void setContentText(PostFeedItem.PostInfo post, ArrayList<Links> links) {
        contentView.setVisibility(VISIBLE);
        String content = post.getContent();
        CharSequence contentChar = content;
        if (!TextUtils.isEmpty(content)) {
            SpannableString contentSS = new SpannableString(content);

            // Offset from a position in the raw content to the same position in contentSS. It is 0
            // normally and 4 when the pin prefix "/ph " is added, so positions found by searching
            // content are shifted to match.
            int linkStartIndex = 0;
            //display 置顶类型帖子
            if (post.getIsStick() == 1) {
                //display pin
                contentSS = TextHyperlink.parse("/ph " + contentSS, Sdk.app());
                YlDrawableSpan ds = new YlDrawableSpan(getContext(), "顶", Color.parseColor("#4b96f2"), contentView.getPaint(), DensityUtil.dip2px(4));
                // The badge span covers the first three prefix characters ("/ph"). The fourth, a
                // space, stays as a gap before the text.
                contentSS.setSpan(ds, 0, 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                linkStartIndex = 4;
            } else {
                contentSS = TextHyperlink.parse(content, Sdk.app());
            }


            //设置连接spans
            if (links != null && !links.isEmpty()) {
                for (Links link : links) {
                    if (!TextUtils.isEmpty(link.getName())) {
                        String keyword = link.getName();
                        int keywordLen = keyword.length();
                        int slashIndex = 0;
                        // Each occurrence of the link name gets its own span, and the search
                        // resumes at the end of the last match, so matches never overlap. For
                        // example, "ab" in "ab ab" with offset 4 gives spans 4–6 and 7–9. The
                        // search index goes to 2, then 5, then -1, which stops the loop.
                        while (slashIndex != -1) {
                            slashIndex = content.indexOf(link.getName(), slashIndex);
                            if (slashIndex != -1) {
                                int start = slashIndex + linkStartIndex;
                                int end = start + keywordLen;
                                //设置样式
                                contentSS.setSpan(new FeedContentLinkSpan(link), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                slashIndex = end - linkStartIndex;
                            }
                        }
                    }
                }
            }

            // 解析带#的字符串
            Pattern p = Pattern.compile("\\#[^\\#]*\\#");
            Matcher m = p.matcher(contentSS);
            while (m.find()) {
                String keyword = m.group();
                int s = m.start();
                int e = m.end();
                //设置样式
                contentSS.setSpan(new ShapeContentLinkSpan(keyword), s, e, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            contentChar = contentSS;
        }
        // When content is null or empty, the unchanged value is set and no spans are built.
        contentView.setText(contentChar);
    }

    /**
     * Forwards a tap on a link-name span, with its Links object and a new empty Bundle, to
     * AbsFeedAdapter.onClickTextLink.
     */
    class FeedContentLinkSpan extends LinkMovementClickMethod.ClickableTouchSpan {
        private Links link;

        FeedContentLinkSpan(Links link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (link != null) {
                Bundle extras = new Bundle();
                AbsFeedAdapter.onClickTextLink(link, extras);
            }
        }
    }

    /**
     * Opens "feed/tag/list" for the matched text. The keyword keeps its surrounding # marks and is
     * passed both as the page argument and as "subjectTag", with type 9.
     */
    class ShapeContentLinkSpan extends LinkMovementClickMethod.ClickableTouchSpan {

        private String keyword;

        ShapeContentLinkSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("subjectTag", keyword);
            bundle.putInt("type", 9);
            YlPageManager.INSTANCE.openPage("feed/tag/list", keyword, bundle, Anims.DEFAULT);
        }

    }
}
