/*
 * Shows a deprecated post that shares a group. The bound item fills an inflated group-share view,
 * and a tap opens "group/home" for the shared group id, expecting a result under the group home
 * request code. The attachment area hides when the item has no group share info, and isHiddenImage
 * always returns true.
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
import cn.lorlarix.platform.feed.model.PostSharedGroupFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareGroupView;
import cn.lorlarix.platform.manager.YlPageManager;

@Deprecated
public class FeedViewHolderPostOldGroup extends FeedViewHolderPost {

    PostSharedGroupFeedItem oldGroupFeedItem;

    @BindView(R.id.yl_vs_feed_attach_share_group)
    ViewStub yl_vs_feed_attach_share_group;

    FeedAttachShareGroupView oldGroupAttachView;

    public FeedViewHolderPostOldGroup(Context context, ViewGroup parent) {
        super(context, parent);

        this.oldGroupAttachView = (FeedAttachShareGroupView) yl_vs_feed_attach_share_group.inflate();

        this.oldGroupAttachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last bound item is read at tap time; nothing happens before the first bind
                // or when the share info is absent.
                if (oldGroupFeedItem != null) {
                    PostSharedGroupFeedItem.GroupShareInfo groupShareInfo = oldGroupFeedItem.getGroupShareInfo();
                    if (groupShareInfo == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("groupId", groupShareInfo.getGroupId());
                    YlPageManager.INSTANCE.openPageForResult("group/home", args, AbsFeedListFragment.REQUEST_CODE_GROUP_HOME_PAGE);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(FeedItem data) {
        // Assigned before the parent binds so that isHiddenAttachment sees this item; a different
        // item type fails this cast.
        oldGroupFeedItem = (PostSharedGroupFeedItem) data;
        super.onBindViewHolder(data);

        this.oldGroupAttachView.setDatas(oldGroupFeedItem);
    }

    @Override
    protected boolean isHiddenAttachment() {
        return oldGroupFeedItem.getGroupShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage() {
        return true;
    }
}
