/*
 * One renderer per feed view type. It supplies its view type and layout, creates a holder for an
 * inflated row, and binds a FeedItem into that holder.
 */
package cn.lorlarix.platform.ui.adapter.feed;

import android.view.View;

import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

public interface IFeedAdapterItem {

    int getItemViewType();

    int getLayout();

    AbsRecyclerAdapter.AbsViewHolder getViewHolder(View item, IFeedAdapter adapter);

    void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder vh, FeedItem data, int position, int realPosition);

}
