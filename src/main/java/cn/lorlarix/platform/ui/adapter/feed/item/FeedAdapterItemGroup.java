/*
 * Deprecated renderer for posts that share a group card: the post row plus a group card inflated
 * from a view stub. The card carries the row position as its tag. A tap re-reads the item at that
 * position and opens the group home for a result with its group id.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedGroupFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachShareGroupView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

/**
 *
 * @deprecated 已过期
 */
@Deprecated
public class FeedAdapterItemGroup extends FeedAdapterItemPost {

    public FeedAdapterItemGroup(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View item, IFeedAdapter adapter) {
        return new GroupViewHolder(item, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);

        GroupViewHolder vh = (GroupViewHolder) viewHolder;
        // The cast assumes group share data, the class the creator maps to GROUP.
        PostSharedGroupFeedItem attachment = (PostSharedGroupFeedItem) data;
        vh.shareGroupView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // Hidden when the data is another type or has no group share info.
        return !(data instanceof PostSharedGroupFeedItem) || ((PostSharedGroupFeedItem) data).getGroupShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data) {
        return true;
    }

    public static class GroupViewHolder extends PostViewHolder {

        FeedAttachShareGroupView shareGroupView;

        IFeedAdapter feedAdapter;

        public GroupViewHolder(View item, IFeedAdapter adapter) {
            super(item, adapter);
            feedAdapter = adapter;
            // attachGroupView comes from the base holder and is made visible before the card stub
            // is inflated.
            attachGroupView.setVisibility(View.VISIBLE);
            ViewStub viewStub = (ViewStub) item.findViewById(R.id.yl_vs_feed_attach_share_group);
            shareGroupView = (FeedAttachShareGroupView) viewStub.inflate();

            shareGroupView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null before the first setItemPosition call. A missing item or
                    // missing share info ends the click without opening a page.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem feedItem = feedAdapter.getItem(position);
                        if (feedItem != null && feedItem instanceof PostSharedGroupFeedItem) {
                            PostSharedGroupFeedItem item = (PostSharedGroupFeedItem) feedItem;
                            PostSharedGroupFeedItem.GroupShareInfo shareInfo = item.getGroupShareInfo();
                            if (shareInfo == null) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", shareInfo.getGroupId());
                            YlPageManager.INSTANCE.openPageForResult("group/home", bundle, 106);
                        }
                    }
                }
            });

        }

        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            // Keeps the card's tag in step with the holder's row when it is recycled.
            shareGroupView.setTag(Integer.valueOf(position));
        }
    }
}
