/*
 * Draws a post that shares a studio, and is marked deprecated. The post layout is bound through
 * FeedAdapterItemPost, and then a studio card inflated from a ViewStub is filled from the item.
 * setItemPosition tags the card with the row's position. The card's click handler uses that tag to
 * fetch the item again and opens the studio home page. The post's own images are always hidden,
 * and the card is hidden when the item is another class or has no studio share info.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedStudioFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachShareStudioView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

/**
 * 分享工作室
 * 废弃
 */
@Deprecated
public class FeedAdapterItemStudio extends FeedAdapterItemPost {

    public FeedAdapterItemStudio(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View convertView, IFeedAdapter adapter) {
        return new StudioViewHolder(convertView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);
        // The casts expect only PostSharedStudioFeedItem data for this view type; any other class
        // throws ClassCastException.
        StudioViewHolder vh = (StudioViewHolder) viewHolder;
        PostSharedStudioFeedItem attachment = (PostSharedStudioFeedItem) data;
        vh.studioView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        return !(data instanceof PostSharedStudioFeedItem)
                || ((PostSharedStudioFeedItem) data).getStudioShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data) {
        return true;
    }

    public static class StudioViewHolder extends PostViewHolder {

        FeedAttachShareStudioView studioView;
        IFeedAdapter feedAdapter;

        public StudioViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share_studio);
            // The stub is inflated once per holder, in the constructor; a second inflate of the
            // same stub would throw.
            studioView = (FeedAttachShareStudioView) viewStub.inflate();
            studioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from setItemPosition, and it is null before the first
                    // bind, in which case the click does nothing.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item == null) return;
                        // Each guard returns quietly, so a stale or mismatched row gives no
                        // navigation.
                        if (!(item instanceof PostSharedStudioFeedItem))
                            return;
                        PostSharedStudioFeedItem studioItem = (PostSharedStudioFeedItem) item;
                        PostSharedStudioFeedItem.StudioShareInfo studioInfo = studioItem.getStudioShareInfo();
                        if (studioInfo == null)
                            return;

                        // Unlike the share card, this click sends no tracking event, and it uses
                        // request code 107 with the id under studioId.
                        Bundle bundle = new Bundle();
                        bundle.putString("studioId", studioInfo.getStudioId());
                        YlPageManager.INSTANCE.openPageForResult("studio/home", bundle, 107);
                    }
                }
            });
        }

        @Override
        public void setItemPosition(int position) {
            // The tag is refreshed on each bind because holders are recycled across positions.
            super.setItemPosition(position);
            studioView.setTag(position);
        }
    }
}
