/*
 * Shows a feed post's praise and reply counts alongside praise, reply and more buttons, and
 * forwards taps on those buttons to one registered listener. setDatas only updates the displayed
 * state from a post. It does not act on clicks itself, and leaves the praise or reply action to
 * the listener set through setOnFeedButtonBarClickListener.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.sdk.util.StringUtil;

/**
 * Feed列表 点赞回复bar
 */
public class FeedButtonBarView extends LinearLayout {

    View praiseButton;
    TextView praiseText;

    View replyButton;
    TextView replyText;
    View unreadReplyIcon;

    View moreButton;

    private PostFeedItem.PostInfo postInfo;
    private OnFeedButtonBarClickListener clickListener;

    public FeedButtonBarView(Context context) {
        this(context, null);
    }

    public FeedButtonBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedButtonBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_feed_button_bar, this);

        praiseButton = findViewById(R.id.yl_layout_feed_list_item_praise);
        praiseText = (TextView) findViewById(R.id.yl_layout_feed_list_item_praise_text);

        replyButton = findViewById(R.id.yl_layout_feed_list_item_reply);
        unreadReplyIcon = findViewById(R.id.yl_iv_unread_reply_icon);
        replyText = (TextView) findViewById(R.id.yl_layout_feed_list_item_reply_text);

        moreButton = findViewById(R.id.yl_layout_feed_detail_bottom_more);

        // Each click handler reads the listener at tap time, so a listener set after construction
        // still takes effect. With none set, taps do nothing, and the callback's boolean result is
        // ignored.
        praiseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickPraise();
                }
            }
        });

        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickReply();
                }
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickMore();
                }
            }
        });
    }

    /**
     * For a null post, resets the bar to its defaults (unselected praise, plain labels, no unread
     * icon) and returns false.
     */
    public boolean setDatas(PostFeedItem.PostInfo post) {
        boolean result;
        this.postInfo = post;
        if (post == null) {
            praiseButton.setSelected(false);
            praiseText.setText("赞");

            replyText.setText("回复");
            unreadReplyIcon.setVisibility(View.GONE);

            result = false;
        } else {

            // Praise is marked selected only when the flag equals 1.
            praiseButton.setSelected(post.getIsPraise() == 1);
            // A positive count is shown through StringUtil.formatCount with 999 as its limit
            // argument; a zero or negative count falls back to the plain label.
            praiseText.setText(post.getPraiseCount() > 0 ? StringUtil.formatCount(post.getPraiseCount(), 999) : "赞");

            replyText.setText(post.getReplyCount()> 0 ? StringUtil.formatCount(post.getReplyCount(), 999) : "回复");
            // The unread reply dot shows only when the new-reply flag is exactly 1.
            unreadReplyIcon.setVisibility(post.getNewReply() == 1? View.VISIBLE: View.GONE);

            result = true;
        }
        return result;

    }

    /**
     * Replaces any previous listener; passing null silences all three buttons.
     */
    public void setOnFeedButtonBarClickListener(OnFeedButtonBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callbacks for the three buttons; the bar calls them but does not use the returned booleans.
     */
    public interface OnFeedButtonBarClickListener {
        /**
         * 处理内部点赞处理
         */
        boolean onClickPraise();

        /**
         * 回复
         */
        boolean onClickReply();

        /**
         * 更多
         */
        boolean onClickMore();
    }

}
