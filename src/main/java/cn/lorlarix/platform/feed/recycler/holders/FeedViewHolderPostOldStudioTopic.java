/*
 * Shows a deprecated post that shares a studio topic. A tap on the inflated topic view opens
 * "studio/home" for the topic's studio id, expecting a result under the studio home request code.
 * The item exposes the same StudioShareInfo type as the studio post, so the click path matches
 * FeedViewHolderPostOldStudio, but here a missing share info hides the attachment area.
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
import cn.lorlarix.platform.feed.model.PostSharedStudioFeedItem;
import cn.lorlarix.platform.feed.model.PostSharedStudioTopicFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareStudioTopicView;
import cn.lorlarix.platform.manager.YlPageManager;

@Deprecated
public class FeedViewHolderPostOldStudioTopic extends FeedViewHolderPost {

    PostSharedStudioTopicFeedItem oldStudioTopicFeedItem;

    @BindView(R.id.yl_vs_feed_attach_share_studio_topic)
    ViewStub yl_vs_feed_attach_share_studio_topic;

    FeedAttachShareStudioTopicView oldStudioTopicAttachView;

    public FeedViewHolderPostOldStudioTopic(Context context, ViewGroup parent) {
        super(context, parent);

        this.oldStudioTopicAttachView = (FeedAttachShareStudioTopicView) yl_vs_feed_attach_share_studio_topic.inflate();

        this.oldStudioTopicAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time: nothing happens before the first bind or when the share
                // info is missing.
                if (oldStudioTopicFeedItem != null) {
                    PostSharedStudioFeedItem.StudioShareInfo studioShareInfo = oldStudioTopicFeedItem.getStudioShareInfo();
                    if (studioShareInfo == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("studioId", studioShareInfo.getStudioId());
                    YlPageManager.INSTANCE.openPageForResult("studio/home", args, AbsFeedListFragment.REQUEST_CODE_STUDIO_HOME_PAGE);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(FeedItem data) {
        // Set before the parent binds so that isHiddenAttachment reads this item.
        oldStudioTopicFeedItem = (PostSharedStudioTopicFeedItem) data;
        super.onBindViewHolder(data);

        this.oldStudioTopicAttachView.setDatas(oldStudioTopicFeedItem);
    }

    @Override
    protected boolean isHiddenAttachment() {
        // Hides under the same condition that makes taps do nothing: no studio share info.
        return oldStudioTopicFeedItem.getStudioShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage() {
        return true;
    }
}
