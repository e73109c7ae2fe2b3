/*
 * Declares what a feed post view holder can ask of its host: click and state callbacks for a post,
 * and the flags and values that decide which parts of the post are shown.
 */
package cn.lorlarix.platform.feed.recycler.listeners;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface FeedPostListener extends ViewHolderListener {

    boolean onClickPraise();

    boolean onClickReply();

    boolean onClickMore();

    /**
     * Unlike the click callbacks above, this one receives the adapter position and the tapped
     * item.
     */
    boolean onClick(int position, FeedItem feedItem);

    boolean onAttentioned(boolean rollback);

    void onDeleted(int position, FeedItem feedItem);

    /**
     * 显示频道
     */
    boolean isShowChannel();



    void showReplyItemDialog(PostFeedItem.ReplyPosts feedItem);

    /**
     * 显示所有的频道
     */

    boolean showAllChannels();

    /**
     * SimpleFeedPostListener returns the page name passed to its constructor here.
     */
    String getTrackerPageName();

    /**
     * 显示下边距
     */
    boolean showMarginBottom();

    /**
     * 隐藏头部分界线
     */
    boolean hideTopDivider();

    boolean isSupportTags();

    /**
     * May return null; SimpleFeedPostListener does.
     */
    String getChannelId();

    /**
     * 显示感谢
     */
    boolean isShowThankBtn();

    /**
     * 是否限定内容行数
     */
    boolean limitContentLine();
    /**
     * 是否跳转到活动详情滚动到底部
     */
    int isDetailScroll2Bottom();

    /**
     * 是否为回复列表
     */
    boolean isReplyItems();

}
