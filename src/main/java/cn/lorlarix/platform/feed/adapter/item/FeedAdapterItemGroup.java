/*
 * Row handler for shared-group feed items, built on the post row handler. Its holder shows the
 * inherited group attachment container, inflates the shared-group view from a stub and tags it
 * with the row position. Binding runs the post binding and then passes the item to that view. A
 * click resolves the current item by position and opens group/home for a result, passing the group
 * id.
 */
package cn.lorlarix.platform.feed.adapter.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.adapter.IFeedAdapter;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostSharedGroupFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.feed.widget.FeedAttachShareGroupView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

@Deprecated
public class FeedAdapterItemGroup extends FeedAdapterItemPost {
    public FeedAdapterItemGroup(int itemViewType) {
        super(itemViewType);
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter) {
        return new GroupViewHolder(itemView, adapter);
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder holder, FeedItem model, int position, int layout) {
        super.onBindItemViewHolder(holder, model, position, layout);

        GroupViewHolder vHolder = (GroupViewHolder) holder;
        PostSharedGroupFeedItem item = (PostSharedGroupFeedItem) model;

        // The cast above holds because the creator picks this handler only for
        // PostSharedGroupFeedItem models.
        vHolder.shareGroupView.setDatas(item);
    }

    @Override
    protected boolean isHiddenAttachment(FeedItem model) {
        // Hides the attachment unless the model is a shared-group item that carries group share
        // info.
        return !(model instanceof PostSharedGroupFeedItem) || ((PostSharedGroupFeedItem) model).getGroupShareInfo() == null;
    }

    @Override
    protected boolean isHiddenImage(FeedItem model) {
        return true;
    }

    public static class GroupViewHolder extends PostViewHolder {
        FeedAttachShareGroupView shareGroupView;
        IFeedAdapter feedAdapter;

        public GroupViewHolder(View itemView, IFeedAdapter adapter) {
            super(itemView, adapter);
            feedAdapter = adapter;

            // attachGroupView comes from PostViewHolder. It is made visible once at construction,
            // not on each bind.
            attachGroupView.setVisibility(View.VISIBLE);

            ViewStub viewStub  = (ViewStub) itemView.findViewById(R.id.yl_vs_feed_attach_share_group);
            shareGroupView = (FeedAttachShareGroupView) viewStub.inflate();

            shareGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the shared-group view, tagged in setItemPosition. An untagged view
                    // ignores the click, as do a non-group item and missing share info.
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        FeedItem item = feedAdapter.getItem(position);
                        if (item != null && item instanceof PostSharedGroupFeedItem) {
                            PostSharedGroupFeedItem sharedItem = (PostSharedGroupFeedItem) item;
                            PostSharedGroupFeedItem.GroupShareInfo groupShareInfo = sharedItem.getGroupShareInfo();
                            if (groupShareInfo != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("groupId", groupShareInfo.getGroupId());
                                // Opened for a result, so the outcome comes back under the request
                                // code defined in AbsFeedListFragment.
                                YlPageManager.INSTANCE.openPageForResult("group/home", bundle, AbsFeedListFragment.REQUEST_CODE_GROUP_HOME_PAGE);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);

            shareGroupView.setTag(position);
        }
    }
}
