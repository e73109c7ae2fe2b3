/*
 * Shows a feed post with a shared-studio card under the regular post layout. ShareStudio's holder
 * inflates the card from a ViewStub when it is built. Binding first runs the base post binding and
 * then passes the item to the card. The position tag set in setItemPosition lets the card's click
 * listener find the item in the adapter and open that studio's home page.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareStudioView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

@Deprecated
public class FeedAdapterItemStudio extends FeedAdapterItemPost {

    public FeedAdapterItemStudio(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new StudioViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);
        // The casts assume that only PostSharedStudioFeedItem data reaches this view type; any
        // other item throws ClassCastException.
        StudioViewHolder vh = (StudioViewHolder) viewHolder;
        PostSharedStudioFeedItem attachment = (PostSharedStudioFeedItem) data;
        vh.studioShareView.setDatas(attachment);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // Hidden for an item of any other type, or when getStudioShareInfo() returns null.
        return !(data instanceof PostSharedStudioFeedItem) || ((PostSharedStudioFeedItem) data).getStudioShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data) {
        // True for every item, unlike the attachment check, which looks at the item.
        return true;
    }

    public static class StudioViewHolder extends PostViewHolder {

        FeedAttachShareStudioView studioShareView;
        IFeedAdapter feedAdapter;

        public StudioViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;
            // Inflated once in the constructor; a ViewStub cannot be inflated a second time.
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share_studio);
            studioShareView = (FeedAttachShareStudioView) viewStub.inflate();
            studioShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag written in setItemPosition; a null tag means
                    // nothing has been bound yet, so the click is ignored.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item != null && item instanceof PostSharedStudioFeedItem) {
                            PostSharedStudioFeedItem studioItem = (PostSharedStudioFeedItem) item;
                            PostSharedStudioFeedItem.StudioShareInfo studioInfo = studioItem.getStudioShareInfo();
                            // Without studio share info no page opens; with it, the studio id
                            // becomes the "studioId" extra of "studio/home".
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
            // The card shares the holder's position, so the listener reads the item that is
            // currently bound.
            super.setItemPosition(position);
            studioShareView.setTag(position);
        }
    }
}
