/*
 * Shows a post that reshares another item, filling an inflated share view and routing taps by the
 * share's type. Each tap first logs a "ReferenceCard" control event with the tracker page name. It
 * then opens a group home for type 2, a studio home for type 3, and hands any other type to
 * AbsFeedAdapter.openSharedUnKnowPage. The handler reads sharedFeedItem when tapped, so it uses
 * the last bound item.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.share.model.ShareInfo;
import cn.lorlarix.sdk.app.track.Tracker;

public class FeedViewHolderPostShare extends FeedViewHolderPost {

    PostSharedFeedItem sharedFeedItem;

    @BindView(R.id.yl_vs_feed_attach_share)
    ViewStub yl_vs_feed_attach_share;

    private FeedAttachShareView shareAttachView;

    public FeedViewHolderPostShare(Context context, ViewGroup parent) {
        super(context, parent);

        this.shareAttachView = (FeedAttachShareView) yl_vs_feed_attach_share.inflate();

        this.shareAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedFeedItem != null) {
                    ShareInfo shareInfo = sharedFeedItem.getShareInfo();
                    // Without share info there is neither tracking nor navigation.
                    if (shareInfo == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    // The tracking payload holds a fixed feedType of 0, the shared id and url, and
                    // this post's own item type.
                    args.putInt("feedType", 0);
                    args.putString("id", shareInfo.getId());
                    args.putString("url", shareInfo.getUrl());
                    args.putInt("type", sharedFeedItem.getItemType());
                    Tracker.onControlEvent("ReferenceCard", feedPostListener.getTrackerPageName(), args);
                    // For example, a share of type 2 with id g sends g as "groupId" to
                    // "group/home", type 3 sends it as "studioId" to "studio/home", and type 7
                    // falls to the default branch.
                    switch (shareInfo.getType()) {
                        case 2: {
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", shareInfo.getId());
                            YlPageManager.INSTANCE.openPageForResult("group/home", bundle, AbsFeedListFragment.REQUEST_CODE_GROUP_HOME_PAGE);
                            break;
                        }
                        case 3: {
                            Bundle bundle = new Bundle();
                            bundle.putString("studioId", shareInfo.getId());
                            YlPageManager.INSTANCE.openPageForResult("studio/home", bundle, 40002);
                            break;
                        }
                        default: {
                            AbsFeedAdapter.openSharedUnKnowPage(sharedFeedItem);
                            break;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(FeedItem data) {
        // Stored before the parent binds so that isHiddenAttachment reads the current item.
        sharedFeedItem = (PostSharedFeedItem) data;
        super.onBindViewHolder(data);

        this.shareAttachView.setDatas(sharedFeedItem);
    }

    @Override
    protected boolean isHiddenAttachment() {
        // The share attachment hides only when there is no share info.
        return sharedFeedItem.getShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage() {
        return true;
    }
}
