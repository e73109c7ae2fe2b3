/*
 * Classifies feed items into an integer view type and resolves each view type back to a holder
 * class. getItemViewType tests the item's runtime class against a chain of feed item types and
 * returns the ordinal of the matching Type constant, with POST as the fallback. getItemViewHolder
 * reverses this by indexing Type.values() with that ordinal and switching on the constant. The
 * integers passed between the two methods only mean something as positions in the Type enum.
 */
package cn.lorlarix.platform.feed.recycler;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.platform.feed.model.PostChannelFeedItem;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedGroupFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedLinkFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioTopicFeedItem;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderOFCard;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPost;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPostActivity;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPostLink;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPostOldGroup;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPostOldStudio;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPostOldStudioTopic;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderPostShare;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderRecommand;
import cn.lorlarix.platform.feed.recycler.holders.FeedViewHolderReply;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

public class FeedViewHolderCreator implements ViewHolderCreator<FeedItem> {
    @Override
    public int getItemViewType(int position, FeedItem data) {
        // Stays null when no branch matches, so the fallback after the chain can pick POST.
        FeedViewHolderCreator.Type type = null;
        // The checks run top to bottom and the first match wins, so an item that is an instance of
        // several of these classes gets the earliest type.
        if (data instanceof PostFeedItem.ReplyPosts) { // 回帖
            type = FeedViewHolderCreator.Type.REPLY;
        } else if (data instanceof PostChannelFeedItem) { //精选
            type = FeedViewHolderCreator.Type.RECOMMEND;
        }
        // 分享
        else if (data instanceof PostSharedLinkFeedItem) {
            type = FeedViewHolderCreator.Type.LINK;
        } else if (data instanceof PostSharedGroupFeedItem) {
            type = FeedViewHolderCreator.Type.GROUP;
        } else if (data instanceof PostSharedStudioTopicFeedItem) {
            type = FeedViewHolderCreator.Type.STUDIO_TOPIC;
        } else if (data instanceof PostSharedStudioFeedItem) {
            type = FeedViewHolderCreator.Type.STUDIO;
        } else if (data instanceof PostSharedFeedItem) {
            type = FeedViewHolderCreator.Type.SHARE;
        }
        else if (data instanceof PostActivityCardFeedItem) { // 活动
            type = FeedViewHolderCreator.Type.ACTIVITY;
        } else if (data instanceof PostFeedItem) {
            if (data instanceof PostFeedItem) {
                if (((PostFeedItem) data).getPostStyle() == 3) { // OFCard
                    type = FeedViewHolderCreator.Type.OFCARD;
                }
            }
        }

        // Also covers a null item, since instanceof is false for null, so null data is shown with
        // the POST holder.
        if (type == null) {
            type = FeedViewHolderCreator.Type.POST;
        }
        // For example a PostSharedLinkFeedItem gives LINK, ordinal 1, and a PostFeedItem with
        // style 3 gives OFCARD, ordinal 9.
        return type.ordinal();
    }

    @Override
    public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
        // viewType must lie in 0 to 9; any other value throws ArrayIndexOutOfBoundsException here
        // before the switch is reached.
        FeedViewHolderCreator.Type type = FeedViewHolderCreator.Type.values()[viewType];
        Class viewHolder;
        switch (type) {
            case LINK:
                viewHolder = FeedViewHolderPostLink.class;
                break;
            case GROUP:
                viewHolder = FeedViewHolderPostOldGroup.class;
                break;
            case STUDIO_TOPIC:
                viewHolder = FeedViewHolderPostOldStudioTopic.class;
                break;
            case STUDIO:
                viewHolder = FeedViewHolderPostOldStudio.class;
                break;
            case SHARE:
                viewHolder = FeedViewHolderPostShare.class;
                break;
            case ACTIVITY:
                viewHolder = FeedViewHolderPostActivity.class;
                break;
            case REPLY:
                viewHolder = FeedViewHolderReply.class;
                break;
            case RECOMMEND:
                viewHolder = FeedViewHolderRecommand.class;
                break;
            case OFCARD:
                viewHolder = FeedViewHolderOFCard.class;
                break;
            // Reached only for POST, since every other constant has its own case.
            default:
                viewHolder = FeedViewHolderPost.class;
        }
        return viewHolder;
    }

    /**
     * Constant order fixes the integer view types: appending a constant keeps the existing
     * numbers, while inserting one shifts every constant after it.
     */
    public enum Type {
        POST, // 帖子
        LINK,
        GROUP, // 小组分享
        STUDIO_TOPIC, // 工作室 话题
        STUDIO, // 工作室
        SHARE,
        ACTIVITY, // 活动
        REPLY, // 回帖
        RECOMMEND, // 精选
        OFCARD,
    }
}
