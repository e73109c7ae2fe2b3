/*
 * Contract that row handlers and view holders use to reach their adapter: position lookup,
 * refresh, tracking page name, and attention and delete callbacks.
 */
package cn.lorlarix.platform.feed.adapter;

import cn.lorlarix.platform.feed.model.FeedItem;

import java.util.List;

public interface IFeedAdapter {
    void notifyDataSetChanged();

    void onAttentioned(boolean attentioned);

    void onDeleted(int position);

    boolean isRecyclerAdapter();

    List<FeedItem> getDataSet();

    FeedItem getItem(int position);

    String getTrackerPageName();
}
