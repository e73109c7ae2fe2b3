/*
 * Shows a feed post with a shared studio-topic card under the regular post layout.
 * StudioTopicViewHolder inflates the card from its ViewStub when it is built. Binding runs the
 * base post binding and then passes the item to the card. setItemPosition tags the card with the
 * adapter position, which the click listener uses to fetch the item and open a studio home page.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioTopicFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareStudioTopicView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

@Deprecated
public class FeedAdapterItemStudioTopic extends FeedAdapterItemPost {

    public FeedAdapterItemStudioTopic(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new StudioTopicViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);
        // The casts assume that only PostSharedStudioTopicFeedItem data is routed to this view
        // type; any other item throws ClassCastException.
        StudioTopicViewHolder vh = (StudioTopicViewHolder) viewHolder;
        PostSharedStudioTopicFeedItem attachment = (PostSharedStudioTopicFeedItem) data;
        vh.studioTopicShareView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // Hidden for any other item type, or when the topic item's getStudioShareInfo() returns
        // null.
        return !(data instanceof PostSharedStudioTopicFeedItem) || ((PostSharedStudioTopicFeedItem) data).getStudioShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data) {
        // True for every item, unlike the attachment check, which depends on the item.
        return true;
    }

    public static class StudioTopicViewHolder extends PostViewHolder {

        FeedAttachShareStudioTopicView studioTopicShareView;

        public StudioTopicViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);

            // The stub is inflated a single time, here in the constructor, since a ViewStub cannot
            // be inflated again.
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share_studio_topic);
            studioTopicShareView = (FeedAttachShareStudioTopicView) viewStub.inflate();
            studioTopicShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until setItemPosition has run, in which case the click has
                    // no effect.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        // Reads the constructor's adapter parameter captured by the listener,
                        // since this holder keeps no adapter field.
                        FeedItem item = adapter.getItem(position);
                        // Any PostSharedStudioFeedItem at that position is accepted, and the
                        // studio id from its share info becomes the "studioId" extra.
                        if (item != null && item instanceof PostSharedStudioFeedItem) {
                            PostSharedStudioFeedItem studioItem = (PostSharedStudioFeedItem) item;
                            PostSharedStudioFeedItem.StudioShareInfo studioInfo = studioItem.getStudioShareInfo();
                            if (studioInfo != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("studioId", studioInfo.getStudioId());
                                YlPageManager.INSTANCE.openPageForResult("studio/home", bundle, AbsFeedListFragment.REQUEST_CODE_STUDIO_HOME_PAGE);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void setItemPosition(int position) {
            // Tags the card with the holder's position, so the click resolves the item that is
            // bound now.
            super.setItemPosition(position);
            studioTopicShareView.setTag(position);
        }
    }

}
