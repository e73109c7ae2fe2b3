/*
 * Maps a two-level feed detail list onto view holders. Group rows use the group index itself as
 * the view type and pick their holder class from it. Child rows hand both the view-type choice and
 * the holder lookup to one shared FeedViewHolderCreator, so child view types are that creator's
 * Type ordinals.
 */
package cn.lorlarix.platform.feed.recycler;

import cn.lorlarix.platform.feed.model.FeedDetailGroup;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.recycler.holders.FeedDetailHeaderGroupHolder;
import cn.lorlarix.platform.feed.recycler.holders.GroupReplyHolder;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreatorGroup;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

public class FeedDetailCreator implements ViewHolderCreatorGroup<FeedDetailGroup, FeedItem> {
    public static final int GROUP_IDNEX_DETAIL = 0;
    public static final int GROUP_IDNEX_REPLY = 1;

    FeedViewHolderCreator viewHolderCreator = new FeedViewHolderCreator();

    @Override
    public int getGroupHolder(int position, int groupIndex, FeedDetailGroup model) {
        // The group index is returned unchanged as the view type, so index 0 resolves to the
        // header holder and any other index to the reply holder.
        return groupIndex;
    }

    @Override
    public Class<? extends AbsViewHolder> getGroupHolder(int viewType) {
        Class viewHolder;
        if (viewType == FeedDetailCreator.GROUP_IDNEX_DETAIL) {
            viewHolder = FeedDetailHeaderGroupHolder.class;
        } else  {
            viewHolder = GroupReplyHolder.class;
        }
        return viewHolder;
    }

    @Override
    public int getChildHolder(int position, int groupIndex, int childIndex, FeedItem model) {
        return viewHolderCreator.getItemViewType(position, model);
    }

    @Override
    public Class<? extends AbsViewHolder> getChildHolder(int viewType) {
        return viewHolderCreator.getItemViewHolder(viewType);
    }
}
