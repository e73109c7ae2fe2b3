/*
 * Shows up to three recent replies under a feed post, each as one line with a tappable nickname,
 * plus a summary line with the total comment count and the time of the last reply in the list.
 * setData drives everything: it hides the block for an empty list, otherwise fills the summary and
 * passes each shown reply to initText, which builds the span whose click opens a profile page
 * through profileClickListener. The constructors inflate and bind the child views, so setData can
 * be called as soon as the view exists.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.page.PageIntent;

import java.util.ArrayList;

public class FeedLatestReplyView extends RelativeLayout {

    @BindView(R.id.yl_layout_text)
    View          yl_layout_text;
    @BindView(R.id.yl_tv_statistics)
    TextView      yl_tv_statistics;
    @BindView(R.id.yl_tv_reply_1)
    TextView      yl_tv_reply_1;
    @BindView(R.id.yl_tv_reply_2)
    TextView      yl_tv_reply_2;
    @BindView(R.id.yl_tv_reply_3)
    TextView      yl_tv_reply_3;
    /**
     * Field initialisers run after the super constructor, so getContext() is already set here; the
     * colour tints the nickname part of every reply line.
     */
    private int   linkColor            = getContext().getResources().getColor(R.color.text_link_color);
    /**
     * Receives the tag attached by initText (the reply's post UID) and, only when it is a String,
     * opens the person/profile page with it as both page argument and userId extra; other tags are
     * ignored.
     */
    SpanBuilder.OnSpanClickListener profileClickListener = new SpanBuilder.OnSpanClickListener() {
        @Override
        public void onClick(Object inParam) {
            if (inParam != null && inParam instanceof String) {
                String userId = (String) inParam;
                PageIntent pageIntent = new PageIntent("person/profile", userId);
                pageIntent.putExtra("userId", userId);
                Sdk.page().gotoPage(pageIntent, null);
            }
        }
    };

    public FeedLatestReplyView(Context context) {
        this(context, null);
    }

    public FeedLatestReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedLatestReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_feed_latest_reply, this);
        // Fills the @BindView fields from the just-inflated children, so it must follow inflate;
        // calling it earlier would leave them null.
        Sdk.view().inject(this);

        // Without a movement method set on each line, the click spans built in initText would not
        // receive taps.
        yl_tv_reply_1.setMovementMethod(LinkMovementClickMethod.getInstance());
        yl_tv_reply_2.setMovementMethod(LinkMovementClickMethod.getInstance());
        yl_tv_reply_3.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    public void setData(ArrayList<PostFeedItem.LatestReply> latestReplies, int commentCount) {
        if (Utils.isEmpty(latestReplies)) {
            yl_layout_text.setVisibility(GONE);
            yl_tv_statistics.setVisibility(GONE);
            return;
        } else {
            yl_layout_text.setVisibility(VISIBLE);
            yl_tv_statistics.setVisibility(VISIBLE);
        }

        // The time comes from the last entry of the list, while the count comes from commentCount
        // and can exceed the list size: 3 replies with commentCount 12 shows 12 and the third
        // reply's time.
        String time = DateUtil.formatCreateTime(latestReplies.get(latestReplies.size()-1).getCreateTime());
        String format = "共%d条回复，最新回复于%s";
        yl_tv_statistics.setText(String.format(format, commentCount, time));
        PostFeedItem.LatestReply reply = latestReplies.get(0);
        initText(reply, yl_tv_reply_1);
        // Rows 2 and 3 are shown only when the list has that many entries and hidden otherwise, so
        // a reused view never keeps stale rows; a list of 5 still shows only the first three.
        if (latestReplies.size() > 1) {
            reply = latestReplies.get(1);
            initText(reply, yl_tv_reply_2);
            yl_tv_reply_2.setVisibility(VISIBLE);

        } else {
            yl_tv_reply_2.setVisibility(GONE);
        }

        if (latestReplies.size() > 2) {
            reply = latestReplies.get(2);
            initText(reply, yl_tv_reply_3);
            yl_tv_reply_3.setVisibility(VISIBLE);

        }else {
            yl_tv_reply_3.setVisibility(GONE);
        }

    }

    private void initText(PostFeedItem.LatestReply latestReply, TextView replyTextView) {

        String nickName = latestReply.getNickName();
        String str = latestReply.getContent();
        String text = nickName + "：" + str;
        // The clickable range covers the nickname plus the full-width colon: for nickname "Ann" it
        // spans indices 0 to 4 of "Ann：...", and the post UID travels as the click tag.
        CharSequence charSequence = SpanBuilder.getInstance(text)
                .click(0, nickName.length() + 1, linkColor, profileClickListener, latestReply.getPostUID())
                .build();
        replyTextView.setText(charSequence);
    }
}
