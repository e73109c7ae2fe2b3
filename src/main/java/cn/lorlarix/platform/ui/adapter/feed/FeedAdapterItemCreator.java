/*
 * Maps feed data to the item objects that render it, using the ordinal of the Type enum as the
 * RecyclerView view type. getItem(FeedItem) picks a Type from the data's class and defers to
 * getItem(int). getItem(int) builds an item on first request for a view type and returns the
 * cached one afterwards. The cache is a static map, so all creators share it.
 */
package cn.lorlarix.platform.ui.adapter.feed;

import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostActivityCardFeedItem;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedGroupFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedLinkFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedStudioFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedStudioTopicFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemActivity;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemGroup;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemLink;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemPost;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemShare;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemStudio;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemStudioTopic;
import cn.lorlarix.platform.ui.adapter.feed.item.reply.FeedAdapterItemReply;

import java.util.HashMap;

/**
 *
 * 调用解释
 * <pre>
 *   1. 继承IFeedAdapter
 *   2. 调用FeedAdapterItemCreator 获取 item 类型
 *   3. 通过 getItemViewType 获取 viewType
 * </pre>
 */
public class FeedAdapterItemCreator {
    @Deprecated
    private AbsFeedAdapter adapter;
    /**
     * Keyed by view type and static, so cached items outlive any one adapter and must not keep
     * per-adapter state. Holders receive the adapter through getViewHolder instead.
     */
    private static HashMap<Integer, IFeedAdapterItem> itemCache = new HashMap();

    /**
     * Order ! don't try to change this enum.
     */
    public enum Type {
        /**
         * 普通帖子
         */
        POST,
        /**
         * 分享 链接
         */
        LINK,
        /**
         * 分享 圈子卡片
         */
        GROUP,
        /**
         * 分享 工作室话题卡片
         */
        STUDIO_TOPIC,
        /**
         * 分享 工作室卡片
         */
        STUDIO,
        /**
         * 分享 其它页面
         */
        SHARE,
        /**
         * 分享 活动
         */
        ACTIVITY,
        /**
         * 普通回复
         */
        REPLY
    }

    public FeedAdapterItemCreator() {
        this(null);
    }

    public FeedAdapterItemCreator(AbsFeedAdapter adapter) {
        this.adapter = adapter;
    }

    public IFeedAdapterItem getItem(FeedItem data) {
        Type type;
        // Checks run top to bottom and the first match wins, so a class must be tested before any
        // class it extends. Anything unmatched, including null, becomes POST.
        if (data instanceof PostFeedItem.ReplyPosts) {
            type = Type.REPLY;
        } else if (data instanceof PostSharedLinkFeedItem) {
            type = Type.LINK;
        } else if (data instanceof PostSharedGroupFeedItem) {
            type = Type.GROUP;
        } else if (data instanceof PostSharedStudioTopicFeedItem) {
            type = Type.STUDIO_TOPIC;
        } else if (data instanceof PostSharedStudioFeedItem) {
            type = Type.STUDIO;
        } else if (data instanceof PostSharedFeedItem) {
            type = Type.SHARE;
        } else if (data instanceof PostActivityCardFeedItem) {
            type = Type.ACTIVITY;
        } else {
            type = Type.POST;
        }
        // For example, a PostActivityCardFeedItem matching none of the earlier checks yields
        // ACTIVITY, ordinal 6; reordering the enum would change these numbers.
        return getItem(type.ordinal());
    }

    public IFeedAdapterItem getItem(int viewType) {

        // viewType must be an ordinal from 0 to 7; any other value throws
        // ArrayIndexOutOfBoundsException here.
        Type type = Type.values()[viewType];
        // The lookup uses viewType, while the store below uses the item's own reported type. Cache
        // hits therefore depend on each item returning the type it was constructed with.
        IFeedAdapterItem item = itemCache.get(viewType);
        if (item == null) {
            switch (type) {
                case REPLY:
                    // Each item is given its ordinal, which it later reports from getItemViewType.
                    item = new FeedAdapterItemReply(type.ordinal());
                    break;
                case LINK:
                    item = new FeedAdapterItemLink(type.ordinal());
                    break;
                case GROUP:
                    item = new FeedAdapterItemGroup(type.ordinal());
                    break;
                case STUDIO_TOPIC:
                    item = new FeedAdapterItemStudioTopic(type.ordinal());
                    break;
                case STUDIO:
                    item = new FeedAdapterItemStudio(type.ordinal());
                    break;
                case SHARE:
                    item = new FeedAdapterItemShare(type.ordinal());
                    break;
                case ACTIVITY:
                    item = new FeedAdapterItemActivity(type.ordinal());
                    break;
                case POST:
                default:
                    item = new FeedAdapterItemPost(type.ordinal());
                    break;
            }

            itemCache.put(item.getItemViewType(), item);
        }

        return item;
    }
}
