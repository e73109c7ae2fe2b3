/*
 * Renders activity card posts: the normal post row from FeedAdapterItemPost plus an activity card,
 * with a share card as fallback. The holder inflates both cards from view stubs once and tags them
 * with the row position on every setItemPosition. Its click handlers read that tag back to fetch
 * the current item from the adapter. Clicks on the card's source or target go through
 * AbsFeedAdapter.onClickAttachement with the adapter's tracker page name.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostActivityCardFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachActivityView;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachShareView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

public class FeedAdapterItemActivity extends FeedAdapterItemPost {

    public FeedAdapterItemActivity(int viewType) {
        super(viewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View item, IFeedAdapter adapter) {
        return new ActivityViewHolder(item, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
        // The base class binds the post fields first, then the cards are filled.
        super.onBindItemViewHolder(viewHolder, data, position, realPosition);

        ActivityViewHolder vh = (ActivityViewHolder) viewHolder;


        // The cast assumes activity card data; when the creator resolves by data, it picks
        // ACTIVITY only for PostActivityCardFeedItem.
        PostActivityCardFeedItem attachment = (PostActivityCardFeedItem) data;
        // When the activity card returns false for this data, the share card is given the same
        // data instead.
        boolean result = vh.activityView.setDatas(attachment);
        if (!result) {
            vh.shareView.setDatas(attachment);
        }
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem data) {
        // Hidden when the data is another type or has no attachment.
        return !(data instanceof PostActivityCardFeedItem) || ((PostActivityCardFeedItem) data).getAttachment() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem data){
        // Always reports images as hidden for this row type.
        return true;
    }

    public static class ActivityViewHolder extends PostViewHolder {

        FeedAttachActivityView activityView;
        FeedAttachShareView shareView;

        IFeedAdapter feedAdapter;

        public ActivityViewHolder(View item, IFeedAdapter adapter) {
            super(item, adapter);
            feedAdapter = adapter;
            // A ViewStub can be inflated only once, so both cards are inflated here in the
            // constructor rather than on each bind.
            ViewStub viewStub = (ViewStub) item.findViewById(R.id.yl_vs_feed_attach_activity);
            activityView = (FeedAttachActivityView) viewStub.inflate();

            viewStub = (ViewStub) item.findViewById(R.id.yl_vs_feed_attach_share);
            shareView = (FeedAttachShareView) viewStub.inflate();

            activityView.setOnFeedAttachActivityClickListener(new FeedAttachActivityView.OnFeedAttachActivityClickListener() {
                @Override
                public void onClickSource() {

                    // The tag is null until setItemPosition runs. The item is fetched again and
                    // type-checked because the holder may have been rebound to another row since.
                    Integer position = (Integer) activityView.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item == null || !(item instanceof PostActivityCardFeedItem)) {
                            return;
                        }

                        PostActivityCardFeedItem attachment = (PostActivityCardFeedItem) feedAdapter.getItem(position);
                        PostActivityCardFeedItem.Source source = attachment.getAttachment().getSource();
                        if (source != null) {
                            AbsFeedAdapter.onClickAttachement(source.getId(), source.getType(), source.getUrl(), feedAdapter.getTrackerPageName());
                        }
                    }

                }

                @Override
                public void onClickTarget() {

                    // Reads the share card's tag, which holds the same position as the activity
                    // card's because setItemPosition sets both.
                    Integer position = (Integer) shareView.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item == null || !(item instanceof PostActivityCardFeedItem)) {
                            return;
                        }

                        PostActivityCardFeedItem attachment = (PostActivityCardFeedItem) feedAdapter.getItem(position);
                        PostActivityCardFeedItem.Target target = attachment.getAttachment().getTarget();
                        if (target != null) {
                            AbsFeedAdapter.onClickAttachement(target.getId(), target.getType(), target.getUrl(), feedAdapter.getTrackerPageName());
                        }
                    }

                }
            });

            // A tap on the share card also opens the target. It reads the activity card's tag,
            // which equals the share card's.
            shareView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Integer position = (Integer) activityView.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item == null || !(item instanceof PostActivityCardFeedItem)) {
                            return;
                        }

                        PostActivityCardFeedItem attachment = (PostActivityCardFeedItem) feedAdapter.getItem(position);
                        PostActivityCardFeedItem.Target target = attachment.getAttachment().getTarget();
                        if (target != null) {
                            AbsFeedAdapter.onClickAttachement(target.getId(), target.getType(), target.getUrl(), feedAdapter.getTrackerPageName());
                        }
                    }
                }
            });

        }

        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            // Both tags are set, so each listener finds the position whichever view it reads.
            activityView.setTag(Integer.valueOf(position));
            shareView.setTag(Integer.valueOf(position));
        }
    }
}
