/*
 * Renders a feed post whose attachment is an activity card, filling one of two inflated attachment
 * views from the bound item. Taps on either view go to AbsFeedAdapter.onClickAttachement with the
 * page name from feedPostListener. Both click handlers read activityFeedItem when the tap happens,
 * so they always act on the item from the most recent bind.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.platform.feed.widget.FeedAttachActivityView;
import cn.lorlarix.platform.feed.widget.FeedAttachShareView;

public class FeedViewHolderPostActivity extends FeedViewHolderPost {

    /**
     * Item from the latest onBindViewHolder; null until the first bind, which is why every click
     * handler checks it before use.
     */
    PostActivityCardFeedItem activityFeedItem;

    @BindView(R.id.yl_vs_feed_attach_activity)
    ViewStub yl_vs_feed_attach_activity;
    @BindView(R.id.yl_vs_feed_attach_share)
    ViewStub yl_vs_feed_attach_share;

    FeedAttachActivityView activityAttachView;
    FeedAttachShareView activityShareAttachView;

    public FeedViewHolderPostActivity(Context context, ViewGroup parent) {
        super(context, parent);
        // ViewStub.inflate swaps each stub for its layout and works only once, so inflation
        // happens here once per holder rather than on every bind; the casts require those layouts
        // to be these widget types.
        this.activityAttachView = (FeedAttachActivityView) yl_vs_feed_attach_activity.inflate();
        this.activityShareAttachView = (FeedAttachShareView) yl_vs_feed_attach_share.inflate();

        this.activityAttachView.setOnFeedAttachActivityClickListener(
                new FeedAttachActivityView.OnFeedAttachActivityClickListener() {
                    @Override
                    public void onClickSource() {
                        if (activityFeedItem != null) {
                            PostActivityCardFeedItem.Source item = activityFeedItem.getAttachment().getSource();
                            if (item != null) {
                                AbsFeedAdapter.onClickAttachement(item.getId(), item.getType(), item.getUrl(),
                                        feedPostListener.getTrackerPageName());
                            }
                        }
                    }

                    @Override
                    public void onClickTarget() {
                        if (activityFeedItem != null) {
                            PostActivityCardFeedItem.Target item = activityFeedItem.getAttachment().getTarget();
                            if (item != null) {
                                AbsFeedAdapter.onClickAttachement(item.getId(), item.getType(), item.getUrl(),
                                        feedPostListener.getTrackerPageName());
                            }
                        }
                    }
                });
        // A tap on the fallback share view opens the attachment's target, the same destination as
        // onClickTarget.
        this.activityShareAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityFeedItem != null) {
                    PostActivityCardFeedItem.Target item = activityFeedItem.getAttachment().getTarget();
                    if (item != null) {
                        AbsFeedAdapter.onClickAttachement(item.getId(), item.getType(), item.getUrl(),
                                feedPostListener.getTrackerPageName());
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(FeedItem data) {
        // Stored before the parent binds so the isHidden overrides, which read this field, see the
        // current item if the parent consults them; any other item type fails this cast.
        activityFeedItem = (PostActivityCardFeedItem) data;
        super.onBindViewHolder(data);

        // If the activity view reports false for this item, the share view is filled instead; on
        // true, this method leaves the share view untouched.
        boolean result = this.activityAttachView.setDatas(activityFeedItem);
        if (!result) {
            this.activityShareAttachView.setDatas(activityFeedItem);
        }
    }

    @Override
    protected boolean isHiddenAttachment() {
        return activityFeedItem.getAttachment() == null;
    }

    @Override
    protected boolean isHiddenImage() {
        return true;
    }

}
