/*
 * Operations that feed item renderers and holders call on their adapter: reading rows by position,
 * refreshing, deletion and follow callbacks, and the tracking page name.
 */
package cn.lorlarix.platform.ui.adapter.feed;

import cn.lorlarix.platform.model.http.feed.FeedItem;

import java.util.List;

public interface IFeedAdapter {

    boolean isRecyclerAdapter();

    FeedItem getItem(int position);

    void notifyDataSetChanged();

    void onDeleted(int postItemPosition);

    String getTrackerPageName();

    List<FeedItem> getDataSet();

    void onAttentioned(boolean isAttention);
}
