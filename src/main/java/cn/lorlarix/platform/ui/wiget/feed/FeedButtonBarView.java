/*
 * A feed item's action bar with praise, reply and more buttons. initView inflates the layout,
 * finds the child views and wires each button to forward its click to the registered listener.
 * setDatas shows the praise state, the counts and the unread-reply marker from a post, or resets
 * them to default labels when the post is null.
 */
package cn.lorlarix.platform.ui.wiget.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.sdk.util.StringUtil;

/**
 * 按钮组件
 */
public class FeedButtonBarView extends LinearLayout{

    View praiseView;
    TextView praiseText;
    View replyView;
    View unreadReplyIcon;
    TextView replyText;
    View moreView;

    private PostFeedItem.PostInfo post;

    /**
     * Read at click time, so the listener can be set or replaced after construction; until one is
     * set, clicks do nothing.
     */
    private OnFeedButtonBarClickListener listener;

    public FeedButtonBarView(Context context) {
        this(context, null);
    }

    public FeedButtonBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedButtonBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View.inflate(getContext(), R.layout.yl_widget_feed_button_bar, this);

        praiseView = findViewById(R.id.yl_layout_feed_list_item_praise);
        praiseText = (TextView) findViewById(R.id.yl_layout_feed_list_item_praise_text);
        replyView = findViewById(R.id.yl_layout_feed_list_item_reply);
        unreadReplyIcon = findViewById(R.id.yl_iv_unread_reply_icon);
        replyText = (TextView) findViewById(R.id.yl_layout_feed_list_item_reply_text);
        moreView = findViewById(R.id.yl_layout_feed_detail_bottom_more);

        //touch事件监听
        praiseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPraise();
                }
            }
        });
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickReply();
                }
            }
        });
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickMore();
                }
            }
        });
    }

    /**
     * Counts above zero are shown through StringUtil.formatCount with 999 as its second argument;
     * zero or less shows the plain label instead. Praise is selected only when isPraise is 1, and
     * the unread icon shows only when newReply is 1. A null post resets everything and returns
     * false.
     */
    public boolean setDatas(PostFeedItem.PostInfo post) {
        this.post = post;

        boolean result = false;
        if (post != null) {
            result = true;
            praiseView.setSelected(post.getIsPraise() == 1);
            praiseText.setText(post.getPraiseCount() > 0 ? StringUtil.formatCount(post.getPraiseCount(), 999) : "赞");
            replyText.setText(post.getReplyCount() > 0 ? StringUtil.formatCount(post.getReplyCount(), 999) : "回复");
            unreadReplyIcon.setVisibility(post.getNewReply() == 1 ? VISIBLE : GONE);
        } else {
            praiseView.setSelected(false);
            praiseText.setText("赞");
            replyText.setText("回复");
            unreadReplyIcon.setVisibility(GONE);
        }
        return result;
    }

    public void setOnFeedButtonBarClickListener(OnFeedButtonBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * The click handlers ignore the boolean each callback returns.
     */
    public interface OnFeedButtonBarClickListener {
        boolean onClickPraise();
        boolean onClickReply();
        boolean onClickMore();
    }

}
