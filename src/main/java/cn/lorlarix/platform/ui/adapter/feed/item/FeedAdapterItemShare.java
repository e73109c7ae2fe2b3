/*
 * Draws a feed post that carries a shared card. The post layout is bound through
 * FeedAdapterItemPost first, then the card view, inflated once from a ViewStub, is filled from the
 * item. setItemPosition stores the row's adapter position as the card's tag, and the card's click
 * handler reads that tag back and fetches the item again from the adapter. It then logs a tracking
 * event and opens a group page or a studio page depending on the share type; any other type goes
 * to AbsFeedAdapter.openSharedUnKnowPage.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedFeedItem;
import cn.lorlarix.platform.model.http.share.ShareInfo;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachShareView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.track.Tracker;

/**
 * 分享
 */
public class FeedAdapterItemShare extends FeedAdapterItemPost {

    public FeedAdapterItemShare(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View convertView, IFeedAdapter adapter) {
        return new ShareViewHolder(convertView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);
        // Both casts expect the adapter to send only PostSharedFeedItem data to this view type;
        // any other item class throws ClassCastException here.
        ShareViewHolder vh = (ShareViewHolder) viewHolder;
        PostSharedFeedItem attachment = (PostSharedFeedItem) data;
        vh.shareView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // The attachment is hidden for any other item class, and also when the share info is null,
        // which is the same null case the click handler checks.
        return !(data instanceof PostSharedFeedItem)
                || ((PostSharedFeedItem) data).getShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data) {
        // Always true, whatever the item, so rows of this type never ask for the post's own image
        // grid.
        return true;
    }

    public static class ShareViewHolder extends PostViewHolder {

        FeedAttachShareView shareView;
        IFeedAdapter feedAdapter;

        public ShareViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share);
            // The stub is inflated once, in the constructor, so each holder keeps one card view
            // for its whole life; inflating the same stub a second time would throw.
            shareView = (FeedAttachShareView) viewStub.inflate();
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position written by setItemPosition, and it stays null until
                    // the holder has been bound at least once.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        // The item is fetched at click time, so the click follows the holder's
                        // latest bind even after it has been recycled to another row.
                        FeedItem item = feedAdapter.getItem(position);
                        if (item == null) return;
                        if (!(item instanceof PostSharedFeedItem))
                            return;
                        PostSharedFeedItem sharedItem = (PostSharedFeedItem) item;
                        ShareInfo shareInfo = sharedItem.getShareInfo();
                        if (shareInfo == null) return;

                        // The tracking extras hold feedType fixed at 0, the share id and url, and
                        // the item's own type, logged under the page name the adapter reports.
                        Bundle extra = new Bundle();
                        extra.putInt("feedType", 0);
                        extra.putString("id", shareInfo.getId());
                        extra.putString("url", shareInfo.getUrl());
                        extra.putInt("type", sharedItem.getItemType());
                        Tracker.onControlEvent("ReferenceCard", feedAdapter.getTrackerPageName(), extra);

                        // Type 2 opens group/home and type 3 opens studio/home, each with request
                        // code 106 and the share id under a page-specific key; for example, type 3
                        // with id "s1" opens studio/home with studioId=s1.
                        switch (shareInfo.getType()) {
                            case 2:
                                Bundle bundle = new Bundle();
                                bundle.putString("groupId", shareInfo.getId());
                                YlPageManager.INSTANCE.openPageForResult("group/home", bundle, 106);
                                break;
                            case 3:
                                Bundle studioBundle = new Bundle();
                                studioBundle.putString("studioId", shareInfo.getId());
                                YlPageManager.INSTANCE.openPageForResult("studio/home", studioBundle, 106);
                                break;
                            default:
                                AbsFeedAdapter.openSharedUnKnowPage(sharedItem);
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void setItemPosition(int position) {
            // The tag has to be rewritten on every bind because recycled holders move between
            // positions.
            super.setItemPosition(position);
            shareView.setTag(position);
        }
    }
}
