/*
 * One feed row kind: it reports its view type and layout, builds its view holder and binds a model
 * into that holder.
 */
package cn.lorlarix.platform.feed.adapter;

import android.view.View;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

public interface IFeedAdapterItem {
    int getItemViewType();

    int getLayout();

    AbsRecyclerAdapter.AbsViewHolder getViewHolder(View itemView, IFeedAdapter adapter);

    void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder holder, FeedItem model, int position, int realPositon);
}
