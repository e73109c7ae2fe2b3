/*
 * Row handler for shared-link feed items, built on the post row handler. Its holder inflates a
 * link attachment view from a stub and tags it with the row position. Binding runs the post
 * binding, then fills the link view. A click looks the item up by position and opens the card's
 * link in the web view.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedLinkFeedItem;
import cn.lorlarix.platform.feed.widget.FeedAttachLinkView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.config.Anims;

@Deprecated
public class FeedAdapterItemLink extends FeedAdapterItemPost {
    public FeedAdapterItemLink(int itemViewType) {
        super(itemViewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new LinkViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder holder, FeedItem model, int position, int layout) {
        super.onBindItemViewHolder(holder, model, position, layout);

        LinkViewHolder vHolder = (LinkViewHolder) holder;
        PostSharedLinkFeedItem item = (PostSharedLinkFeedItem) model;

        // The cast holds because the creator chooses this handler only for PostSharedLinkFeedItem
        // models.
        vHolder.linkView.setDatas(item);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem model) {
        // Hides the attachment for other model classes, and for a link item without a card.
        return !(model instanceof PostSharedLinkFeedItem) || ((PostSharedLinkFeedItem) model).getLinkCard() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem model) {
        // Images are never shown for this row kind.
        return true;
    }

    public static class LinkViewHolder extends PostViewHolder {
        FeedAttachLinkView linkView;
        IFeedAdapter feedAdapter;

        public LinkViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;

            ViewStub viewStub  = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_link);
            linkView = (FeedAttachLinkView) viewStub.inflate();

            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        // instanceof also rejects a null item, so no separate null check is needed
                        // here.
                        if (item instanceof PostSharedLinkFeedItem) {
                            PostSharedLinkFeedItem sharedItem = (PostSharedLinkFeedItem) item;
                            PostSharedLinkFeedItem.LinkCard linkCard = sharedItem.getLinkCard();
                            // Nothing opens for a missing card or for one whose isEmpty reports
                            // true. Otherwise the link goes to the web view under the url key with
                            // the default animation.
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

        /**
         * Sets the tag that the click listener reads back as an Integer.
         */
        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);

            linkView.setTag(position);
        }
    }
}
