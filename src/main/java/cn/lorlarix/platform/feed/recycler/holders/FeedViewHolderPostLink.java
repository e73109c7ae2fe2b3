/*
 * Shows a post that shares a link. The inflated link view is filled from the bound item, and a tap
 * opens the card's link in the "webview" page. The click handler reads linkFeedItem at tap time,
 * so it follows the latest bind.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedLinkFeedItem;
import cn.lorlarix.platform.feed.widget.FeedAttachLinkView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.config.Anims;

public class FeedViewHolderPostLink extends FeedViewHolderPost {

    PostSharedLinkFeedItem linkFeedItem;

    @BindView(R.id.yl_vs_feed_attach_link)
    ViewStub yl_vs_feed_attach_link;

    FeedAttachLinkView linkAttachView;

    public FeedViewHolderPostLink(Context context, ViewGroup parent) {
        super(context, parent);

        this.linkAttachView = (FeedAttachLinkView) yl_vs_feed_attach_link.inflate();
        this.linkAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkFeedItem != null) {
                    PostSharedLinkFeedItem.LinkCard linkCard = linkFeedItem.getLinkCard();
                    // A tap before any bind, with no card, or with an empty card does nothing.
                    if (linkCard == null || linkCard.isEmpty()) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("url", linkCard.getLink());
                    YlPageManager.INSTANCE.openPage("webview", args, Anims.DEFAULT);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(FeedItem data) {
        // Set before the parent binds so that isHiddenAttachment reads the item now being shown.
        linkFeedItem = (PostSharedLinkFeedItem) data;
        super.onBindViewHolder(data);

        this.linkAttachView.setDatas(linkFeedItem);

    }

    @Override
    protected boolean isHiddenAttachment() {
        // Hides only when the link card is missing; an empty card that is present still counts as
        // an attachment.
        return linkFeedItem.getLinkCard() == null;
    }

    @Override
    protected boolean isHiddenImage() {
        return true;
    }

}
