/*
 * Group-row holder for the feed detail list that inflates the header layout and collapses its root
 * on every bind, so the group row takes no space. Clicks do nothing and long clicks are not
 * consumed.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.FeedDetailGroup;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderGroup;

/**
 * Placeholder group header whose root view is always hidden.
 */
public class FeedDetailHeaderGroupHolder extends AbsViewHolder implements IViewHolderGroup<FeedDetailGroup> {
    public static final int LAYOUT = R.layout.yl_widget_feed_detail_header_group;

    @BindView(R.id.yl_layout_root) View yl_layout_root;

    public FeedDetailHeaderGroupHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_feed_detail_header_group);
    }

    @Override
    public void onBindViewHolderGroup(FeedDetailGroup model) {
        // GONE rather than INVISIBLE, so the row also gives up its layout space.
        yl_layout_root.setVisibility(View.GONE);
    }

    @Override
    public void onClickGroup(int position, FeedDetailGroup data) {

    }

    @Override
    public boolean onLongClickGroup(int position, FeedDetailGroup data) {
        // Returning false reports the long click as not handled.
        return false;
    }
}
