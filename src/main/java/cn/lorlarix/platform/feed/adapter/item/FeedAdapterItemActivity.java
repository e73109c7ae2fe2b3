/*
 * Row handler for activity-card feed items, built on the post row handler. Its holder inflates an
 * activity attachment view and a share attachment view from view stubs, and records the adapter
 * position on each. Binding first runs the post binding, then fills the activity view and, when
 * that reports false, the share view. Clicks look the item up again by the stored position. They
 * then send the attachment's source or target to AbsFeedAdapter.onClickAttachement with the
 * adapter's tracker page name.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.platform.feed.widget.FeedAttachActivityView;
import cn.lorlarix.platform.feed.widget.FeedAttachShareView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

@Deprecated
public class FeedAdapterItemActivity extends FeedAdapterItemPost {
    public FeedAdapterItemActivity(int itemViewType) {
        super(itemViewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new ActivityViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder holder, FeedItem model, int position, int layout) {
        // The base post binding runs first. The casts below rely on the creator choosing this
        // handler only for PostActivityCardFeedItem models, with the holder built by
        // getViewHolder.
        super.onBindItemViewHolder(holder, model, position, layout);

        ActivityViewHolder vHolder = (ActivityViewHolder) holder;
        PostActivityCardFeedItem item = (PostActivityCardFeedItem) model;
        // setDatas returns a flag, and only when it is false does the share view receive the same
        // item.
        boolean ret = vHolder.activityView.setDatas(item);
        if (!ret) {
            vHolder.shareView.setDatas(item);
        }
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem model) {
        // Hides the attachment for any other model class, and for an activity item whose
        // attachment is null.
        return !(model instanceof PostActivityCardFeedItem) || ((PostActivityCardFeedItem) model).getAttachment() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem model) {
        // Images are never shown for this row kind.
        return true;
    }

    public static class ActivityViewHolder extends PostViewHolder {
        FeedAttachActivityView activityView;
        FeedAttachShareView shareView;
        /**
         * Kept so the click listeners can fetch the current item by position.
         */
        IFeedAdapter feedAdapter;

        public ActivityViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;

            // The layout must contain both stub ids. Each stub is inflated exactly once here, when
            // the holder is built for its row view.
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_activity);
            activityView = (FeedAttachActivityView) viewStub.inflate();

            viewStub = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share);
            shareView = (FeedAttachShareView) viewStub.inflate();

            activityView.setOnFeedAttachActivityClickListener(new FeedAttachActivityView.OnFeedAttachActivityClickListener() {
                @Override
                public void onClickSource() {
                    // The tag is the adapter position set in setItemPosition. While it is still
                    // null, the click is ignored.
                    Integer position = (Integer) activityView.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item != null && item instanceof PostActivityCardFeedItem) {
                            PostActivityCardFeedItem activityItem = (PostActivityCardFeedItem) feedAdapter.getItem(position);
                            // The source is read from the item at click time, so a recycled holder
                            // acts on its current row. A null source does nothing.
                            PostActivityCardFeedItem.Source source = activityItem.getAttachment().getSource();
                            if (source != null) {
                                AbsFeedAdapter.onClickAttachement(source.getId(), source.getType(), source.getUrl(), feedAdapter.getTrackerPageName());
                            }
                        }
                    }
                }

                @Override
                public void onClickTarget() {
                    // Reads the share view's tag, which setItemPosition sets to the same position
                    // as the activity view's tag.
                    Integer position = (Integer) shareView.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item != null && item instanceof PostActivityCardFeedItem) {
                            PostActivityCardFeedItem activityItem = (PostActivityCardFeedItem) feedAdapter.getItem(position);
                            PostActivityCardFeedItem.Target target = activityItem.getAttachment().getTarget();
                            if (target != null) {
                                AbsFeedAdapter.onClickAttachement(target.getId(), target.getType(), target.getUrl(), feedAdapter.getTrackerPageName());
                            }
                        }
                    }
                }
            });

            // Clicking the share view itself routes the attachment target, just as onClickTarget
            // does.
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) activityView.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item != null && item instanceof PostActivityCardFeedItem) {
                            PostActivityCardFeedItem activityItem = (PostActivityCardFeedItem) feedAdapter.getItem(position);
                            PostActivityCardFeedItem.Target target = activityItem.getAttachment().getTarget();
                            if (target != null) {
                                AbsFeedAdapter.onClickAttachement(target.getId(), target.getType(), target.getUrl(), feedAdapter.getTrackerPageName());
                            }
                        }
                    }
                }
            });
        }

        /**
         * Both attachment views get the position so that either listener can resolve the row.
         * setTag boxes the int into the Integer the listeners read back.
         */
        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            activityView.setTag(position);
            shareView.setTag(position);
        }
    }
}
