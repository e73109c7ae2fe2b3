/*
 * Shows a feed post whose attachment is a shared card, adding that card to the post layout handled
 * by FeedAdapterItemPost. getViewHolder builds a ShareViewHolder, which inflates the card once
 * from its ViewStub. onBindItemViewHolder lets the base class bind the post, then passes the whole
 * item to the card. setItemPosition stores the adapter position as the card's tag. The card's
 * click listener reads that tag back, looks the item up in the adapter, logs a tracking event and
 * opens a page chosen by the share type.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.share.model.ShareInfo;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.track.Tracker;

@Deprecated
public class FeedAdapterItemShare extends FeedAdapterItemPost {

    public FeedAdapterItemShare(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new ShareViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        // The base post binding runs first. The cast below assumes the adapter sends only
        // PostSharedFeedItem data to this view type; any other item throws ClassCastException.
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);
        ShareViewHolder vh = (ShareViewHolder) viewHolder;
        PostSharedFeedItem attachment = (PostSharedFeedItem) data;
        vh.shareView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // True for an item of any other type, or for a PostSharedFeedItem whose getShareInfo()
        // returns null.
        return !(data instanceof PostSharedFeedItem) || ((PostSharedFeedItem) data).getShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data) {
        // Returns true for every item, while the attachment check above depends on the item.
        return true;
    }

    public static class ShareViewHolder extends PostViewHolder {

        FeedAttachShareView shareView;
        IFeedAdapter feedAdapter;

        public ShareViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;

            // The stub is inflated only here, once per holder, because a ViewStub cannot be
            // inflated twice and the inflated card takes its place in the layout.
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share);
            shareView = (FeedAttachShareView) viewStub.inflate();
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position stored by setItemPosition; until that has run it is
                    // null and the click does nothing.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item != null && item instanceof PostSharedFeedItem) {
                            PostSharedFeedItem sharedItem = (PostSharedFeedItem) item;
                            final ShareInfo shareInfo = sharedItem.getShareInfo();
                            if (shareInfo != null) {
                                // The tracking event is sent before navigation and carries the
                                // share id, url and the item's type under fixed keys.
                                Bundle extra = new Bundle();
                                extra.putInt("feedType", 0);
                                extra.putString("id", shareInfo.getId());
                                extra.putString("url", shareInfo.getUrl());
                                extra.putInt("type", sharedItem.getItemType());
                                Tracker.onControlEvent("ReferenceCard", feedAdapter.getTrackerPageName(), extra);
                                // Type 2 opens "group/home" keyed by groupId and type 3 opens
                                // "studio/home" keyed by studioId, both using the share id; every
                                // other type goes to AbsFeedAdapter.openSharedUnKnowPage.
                                switch (shareInfo.getType()) {
                                    case 2:
                                        Bundle bundle = new Bundle();
                                        bundle.putString("groupId", shareInfo.getId());
                                        YlPageManager.INSTANCE.openPageForResult("group/home", bundle, AbsFeedListFragment.REQUEST_CODE_GROUP_HOME_PAGE);
                                        break;
                                    case 3:
                                        bundle = new Bundle();
                                        bundle.putString("studioId", shareInfo.getId());
                                        YlPageManager.INSTANCE.openPageForResult("studio/home", bundle, 40002);
                                        break;
                                    default:
                                        AbsFeedAdapter.openSharedUnKnowPage(sharedItem);
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void setItemPosition(int position) {
            // The card gets the same position as the holder, so the single listener built in the
            // constructor always resolves the item that is bound now.
            super.setItemPosition(position);
            shareView.setTag(position);
        }
    }

}
