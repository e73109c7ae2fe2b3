/*
 * Default FeedPostListener that a host can use as it is or subclass to override single methods.
 * Every click callback does nothing and returns false. The display flags are fixed: channel,
 * bottom margin, tags and the line limit are on, while all channels, top divider hiding, the thank
 * button and reply-list mode are off. Only the tracker page name varies, and it comes from the
 * constructor.
 */
package cn.lorlarix.platform.feed.recycler.listeners;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostFeedItem;

public class SimpleFeedPostListener implements FeedPostListener {

    /**
     * Returned unchanged by getTrackerPageName, including null.
     */
    private String pageName;

    public SimpleFeedPostListener(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getTrackerPageName() {
        return pageName;
    }

    @Override
    public boolean onClickPraise() {
        return false;
    }

    @Override
    public boolean onClickReply() {
        return false;
    }

    @Override
    public boolean onClickMore() {
        return false;
    }

    @Override
    public boolean onClick(int position, FeedItem feedItem) {
        return false;
    }

    @Override
    public boolean onAttentioned(boolean isAttention) {
        return false;
    }

    @Override
    public void onDeleted(int position, FeedItem feedItem) {

    }

    /**
     * 默认显示频道
     */
    @Override
    public boolean isShowChannel() {
        return true;
    }


    @Override
    public void showReplyItemDialog(PostFeedItem.ReplyPosts feedItem) {

    }

    /**
     * 取全部频道,默认取关注的
     */
    @Override
    public boolean showAllChannels() {
        return false;
    }

    @Override
    public boolean showMarginBottom() {
        return true;
    }

    @Override
    public boolean hideTopDivider() {
        return false;
    }

    @Override
    public boolean isSupportTags() {
        return true;
    }

    @Override
    public String getChannelId() {
        // No channel is set by default, so callers get null.
        return null;
    }

    @Override
    public boolean isShowThankBtn() {
        return false;
    }

    @Override
    public boolean limitContentLine() {
        return true;
    }

    @Override
    public int isDetailScroll2Bottom() {
        // 0 is the default value of this int setting.
        return 0;
    }

    @Override
    public boolean isReplyItems() {
        return false;
    }
}
