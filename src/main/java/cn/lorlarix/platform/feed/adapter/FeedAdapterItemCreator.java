/*
 * Maps feed models to row handlers and keeps one handler per view type. getItem(FeedItem) picks a
 * Type from the model's runtime class and passes its ordinal to getItem(int), which builds or
 * reuses the handler for that ordinal. The adapter calls the first method while computing view
 * types and binding, and the second when inflating and creating holders. The cache is static, so
 * every creator and adapter in the process shares it.
 */
package cn.lorlarix.platform.feed.adapter;

import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemActivity;
import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemGroup;
import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemLink;
import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemPost;
import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemShare;
import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemStudio;
import cn.lorlarix.platform.feed.adapter.item.FeedAdapterItemStudioTopic;
import cn.lorlarix.platform.feed.adapter.item.reply.FeedAdapterItemReply;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedGroupFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedLinkFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioTopicFeedItem;

import java.util.HashMap;

public class FeedAdapterItemCreator {

    /**
     * Keyed by view type, which is the Type ordinal. It is filled lazily, never cleared here, and
     * not synchronized.
     */
    private static HashMap<Integer, IFeedAdapterItem> itemCache = new HashMap<Integer, IFeedAdapterItem>();

    /**
     * Ordinals serve as RecyclerView view types, from POST as 0 through REPLY as 7. Reordering or
     * inserting constants renumbers them, and getItem(int) needs every view type to be a valid
     * ordinal.
     */
    public enum Type {
        POST,
        LINK,
        GROUP,
        STUDIO_TOPIC,
        STUDIO,
        SHARE,
        ACTIVITY,
        REPLY,

    }

    @Deprecated
    private AbsFeedAdapter adapter;

    public FeedAdapterItemCreator() {
        this(null);
    }

    public FeedAdapterItemCreator(AbsFeedAdapter adapter) {
        this.adapter = adapter;
    }

    public IFeedAdapterItem getItem(FeedItem data) {
        Type type;

        // The first matching check wins, so a model that is an instance of several of these
        // classes gets the earliest type. Anything unmatched, including null, becomes POST.
        if(data instanceof PostFeedItem.ReplyPosts)
            //快捷评论卡片
            type = Type.REPLY;
        else if(data instanceof PostSharedLinkFeedItem)
            //链接分享的feed卡片
            type = Type.LINK;
        else if(data instanceof PostSharedGroupFeedItem)
            //分享的圈子feed卡片
            type = Type.GROUP;
        else if(data instanceof PostSharedStudioTopicFeedItem)
            //分享的studio作业的feed卡片
            type = Type.STUDIO_TOPIC;
        else if(data instanceof PostSharedStudioFeedItem)
            //分享的studio feed卡片
            type = Type.STUDIO;
        else if(data instanceof PostSharedFeedItem)
            //分享的feed卡片
            type = Type.SHARE;
        else if(data instanceof PostActivityCardFeedItem)
            //活动分享的卡片
            type = Type.ACTIVITY;
        else
            //普通的feed卡片
            type = Type.POST;

        return getItem(type.ordinal());
    }


    /**
     * viewType must lie in 0..7. Any other value throws ArrayIndexOutOfBoundsException before the
     * cache is consulted.
     */
    public IFeedAdapterItem getItem(int viewType) {
        Type type = Type.values()[viewType];

        IFeedAdapterItem item = itemCache.get(viewType);
        if (item == null) {

            switch (type) {
                case REPLY:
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

            // Stored under the handler's own reported view type. If that ever differed from
            // viewType, later lookups would miss the cache and build a new handler on each call.
            itemCache.put(item.getItemViewType(), item);
        }

        return item;
    }
}
