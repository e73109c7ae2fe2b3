/*
 * Renders a feed post's body text inside an inflated layout, or a deleted-post notice in its
 * place. setDatas picks between the two. setContentText builds a SpannableString that may start
 * with a colored badge span, then adds clickable spans for server-supplied links and for #topic#
 * runs. It sets that text on the YlTextView, whose LinkMovementClickMethod routes taps to those
 * spans. The supportTags flag and the max-line setting are state the caller sets beforehand, and
 * setSupportTags only takes effect on the next setDatas call.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.model.Links;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.util.SpanUtil;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedContentView extends RelativeLayout {
    private YlTextView contentText;
    private TextView deletedText;
    private View deletedLayout;
    /**
     * Read only by setContentText. It gates the "求助" and "通知" tag badges but not the pinned badge.
     */
    private boolean supportTags;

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
        inflate(getContext(), R.layout.yl_widget_feed_content, this);

        contentText = (YlTextView) findViewById(R.id.yl_tv_feed_list_item_content);
        // The movement method dispatches touches to the ClickableTouchSpan subclasses below;
        // without it the link and topic spans would render but not respond.
        contentText.setMovementMethod(LinkMovementClickMethod.getInstance());
        contentText.setDisableAutoScroll(true);

        deletedLayout = findViewById(R.id.yl_layout_post_deleted);
        deletedText = (TextView) findViewById(R.id.yl_tv_deleted_text);
    }

    public void setDatas(PostFeedItem.PostInfo post, ArrayList<Links> links) {
        if (post == null) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);

            // Any non-zero postdr value counts as deleted.
            boolean isPostDr = post.getPostdr() != 0;
            deletedLayout.setVisibility(!isPostDr ? View.GONE : View.VISIBLE);

            if (isPostDr) {
                // 帖子被删除
                contentText.setVisibility(View.GONE);
                // In the deleted state the post content is shown through deletedText instead of
                // the body, with no spans applied.
                deletedText.setText(post.getContent());
            } else {
                setContentText(post, links);
            }
        }
    }

    /**
     * 设置正文最大行数，1表示单行。
     * @param line 1表示单行
     */
    public void setTextMaxLine(int line) {
        // Zero and negative values also fall into the single-line case.
        if (line <= 1) {
            contentText.setSingleLine();
        } else {
            contentText.setSingleLine(false);
            contentText.setMaxLines(line);
        }
    }

    public void setSupportTags(boolean support) {
        this.supportTags = support;
    }

    private void setContentText(PostFeedItem.PostInfo post, ArrayList<Links> links) {
        String content = post.getContent();
        // Null or empty content hides the body and clears any spans left from a previous bind.
        if (TextUtils.isEmpty(content)) {
            contentText.setText(null);
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);

            CharSequence contentSpannable = content;
            if (!TextUtils.isEmpty(content)) {
                // How many characters the badge prefix shifts the text by; link positions measured
                // against the raw content are moved right by this amount.
                int offset = 0;
                SpannableString ss = new SpannableString(content);

                ArrayList<String> tags = post.getTags();
                // The pinned flag wins over tags, so a pinned post tagged "求助" still shows "顶".
                // Tag badges need supportTags and a non-null tag list, and "求助" is checked before
                // "通知".
                if (post.getIsStick() == 1 || (tags != null && supportTags && (tags.contains("求助") || tags.contains("通知")))) {
                    String text;
                    int color;
                    if (post.getIsStick() == 1) {
                        text = "顶";
                        color = Color.parseColor("#4B96F2");
                    } else {
                        if (tags.contains("求助")) {
                            text = "求助";
                            color = Color.parseColor("#67C4A5");
                        } else {
                            text = "通知";
                            color = Color.parseColor("#D78F9A");
                        }
                    }
                    // The badge is drawn over a placeholder prefix: "/ph " is four characters, the
                    // YlDrawableSpan covers indexes 0 to 3 ("/ph"), and the trailing space
                    // separates it from the body, hence offset 4. String concatenation here uses
                    // only the text of ss.
                    ss = TextHyperlink.parse("/ph " + ss, Sdk.app());
                    offset = 4;
                    YlDrawableSpan span = new YlDrawableSpan(getContext(), text, color, contentText.getPaint(),
                            DensityUtil.dip2px(8));
                    ss.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    ss = TextHyperlink.parse(content, Sdk.app());
                }

                // 为链接添加可点击的span
                if (links != null && !links.isEmpty()) {
                    for (Links link : links) {
                        if (!TextUtils.isEmpty(link.getName())) {
                            // A location pair is read as a start and a length within content, e.g.
                            // location {2, 5} with offset 4 spans indexes 6 to 11 in ss.
                            int[] location = link.getLocation();
                            if (location != null && location.length >= 2) {
                                // 使用链接自带的位置信息
                                int start = offset + location[0];
                                int end = start + location[1];
                                // Ranges that SpanUtil.checkRange rejects are skipped instead of
                                // being passed to setSpan.
                                if (SpanUtil.checkRange(ss, start, end)) {
                                    ss.setSpan(new FeedContentLinkSpan(link), start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                // Without a location, every non-overlapping occurrence of the name
                                // in content is linked.
                                int length = link.getName().length();
                                // name存在，使用客户端匹配内容的方式
                                int index = 0;
                                while (index != -1) {
                                    index = content.indexOf(link.getName(), index);
                                    if (index != -1) {
                                        int start = index + offset;
                                        int end = start + length;
                                        if (SpanUtil.checkRange(ss, start, end)) {
                                            ss.setSpan(new FeedContentLinkSpan(link),
                                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        // The next search starts right after this match, because
                                        // end - offset equals index + length; e.g. name "ab" found
                                        // at 3 resumes the search at 5. A non-empty name
                                        // guarantees progress.
                                        index = end - offset;
                                    }
                                }
                            }
                        }
                    }
                }
                // 话题(#...#)可点击
                Pattern pattern = Pattern.compile("\\#[^\\#]*\\#");
                // Each match runs from one # to the next with no # inside, so "#a#b#" yields only
                // "#a#", since the search resumes after it. Matching runs on ss, so positions
                // already include the badge offset.
                Matcher matcher = pattern.matcher(ss);
                while (matcher.find()) {
                    String group = matcher.group();
                    int start = matcher.start();
                    int end = matcher.end();
                    ss.setSpan(new ShapeContentLinkSpan(group),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentSpannable = ss;
            }
            contentText.setText(contentSpannable);
        }
    }

    /**
     * Holds one Links entry; a tap hands it, with an empty Bundle, to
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
                Bundle param = new Bundle();
                AbsFeedAdapter.onClickTextLink(link, param);
            }
        }
    }

    /**
     * The keyword is the full matched text, # marks included, and it is sent both as the
     * "subjectTag" extra and as the page argument for "feed/tag/list".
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
