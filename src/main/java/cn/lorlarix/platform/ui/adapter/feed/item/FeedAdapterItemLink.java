/*
 * Renders posts that share a web link: the post row plus a link card inflated once from a view
 * stub in the holder. The holder tags the card with its row position. A tap fetches the item at
 * that position and opens its link in the webview page.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedLinkFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachLinkView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.config.Anims;

public class FeedAdapterItemLink extends FeedAdapterItemPost {

    public FeedAdapterItemLink(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View item, IFeedAdapter adapter) {
        return new LinkViewHolder(item, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);

        LinkViewHolder vh = (LinkViewHolder) viewHolder;
        // The cast assumes link data, the class the creator maps to LINK.
        PostSharedLinkFeedItem attachment = (PostSharedLinkFeedItem) data;
        vh.linkView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // Hidden when the data is another type or carries no link card.
        return !(data instanceof PostSharedLinkFeedItem) || ((PostSharedLinkFeedItem) data).getLinkCard() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data){
        // Always reports images as hidden for link rows.
        return true;
    }

    public static class LinkViewHolder extends PostViewHolder {

        FeedAttachLinkView linkView;
        IFeedAdapter feedAdapter;

        public LinkViewHolder(View item, IFeedAdapter adapter) {
            super(item, adapter);
            feedAdapter = adapter;
            ViewStub viewStub = (ViewStub) item.findViewById(R.id.yl_vs_feed_attach_link);
            linkView = (FeedAttachLinkView) viewStub.inflate();

            linkView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means setItemPosition has not run yet. The instanceof check below
                    // also fails on a null item, so no separate null test is needed.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem feedItem = feedAdapter.getItem(position);
                        if (feedItem instanceof PostSharedLinkFeedItem) {
                            PostSharedLinkFeedItem item = (PostSharedLinkFeedItem) feedItem;
                            PostSharedLinkFeedItem.LinkCard linkCard = item.getLinkCard();
                            // Nothing opens when the card is missing or reports itself empty.
                            if (linkCard != null && !linkCard.isEmpty()) {
                                Bundle args = new Bundle();
                                args.putString("url", linkCard.getLink());
                                YlPageManager.INSTANCE.openPage("webview", args, Anims.DEFAULT);
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            // Updated on each position change, so a recycled holder opens its current row's link.
            linkView.setTag(Integer.valueOf(position));
        }
    }


}
