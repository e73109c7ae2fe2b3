/*
 * Shows a deprecated post that shares a studio. The bound item fills an inflated studio-share
 * view, and a tap opens "studio/home" with the studio id, expecting a result under the studio home
 * request code. Unlike the sibling holders, this one leaves the hidden-attachment decision to the
 * parent.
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
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareStudioView;
import cn.lorlarix.platform.manager.YlPageManager;

@Deprecated
public class FeedViewHolderPostOldStudio extends FeedViewHolderPost {

    PostSharedStudioFeedItem oldStudioFeedItem;

    @BindView(R.id.yl_vs_feed_attach_share_studio)
    ViewStub yl_vs_feed_attach_share_studio;

    FeedAttachShareStudioView oldStudioAttachView;

    public FeedViewHolderPostOldStudio(Context context, ViewGroup parent) {
        super(context, parent);

        this.oldStudioAttachView = (FeedAttachShareStudioView) yl_vs_feed_attach_share_studio.inflate();

        this.oldStudioAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the first bind or when the item carries no studio share
                // info.
                if (oldStudioFeedItem != null) {
                    PostSharedStudioFeedItem.StudioShareInfo studioShareInfo = oldStudioFeedItem.getStudioShareInfo();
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
        // Stored ahead of the parent bind so that the field matches the item shown when the click
        // handler or the overrides run.
        oldStudioFeedItem = (PostSharedStudioFeedItem) data;
        super.onBindViewHolder(data);

        this.oldStudioAttachView.setDatas(oldStudioFeedItem);
    }

    @Override
    protected boolean isHiddenAttachment() {
        // Defers to the parent's rule instead of checking this item's studio share info.
        return super.isHiddenAttachment();
    }

    @Override
    protected boolean isHiddenImage() {
        return true;
    }
}
