/*
 * Loads a paged list of hot posts into a feed list whose adapter and backing list are created
 * together the first time the adapter is requested. After the view is built it shows the loading
 * layout and posts a refresh, which leads to onRequestList being asked for each page. Each
 * successful response sets the page count and appends its posts to the shared feedItems list
 * before the adapter is notified. The loading layout is shown again only while the list is still
 * empty, and it is hidden when a request finishes.
 */
package cn.lorlarix.platform.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.HotPostListing;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.base.AbsFeedListFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_commons_feed_list)
public class YlFeedHotListFragment extends AbsFeedListFragment {

    /**
     * Created lazily in getListAdapter together with feedItems; the request callbacks below use
     * both, so they depend on that method having run first.
     */
    private HotFeedAdapter hotFeedAdapter;
    private View loadingView;
    private ArrayList<FeedItem> feedItems;
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;

    @Override
    public HotFeedAdapter getListAdapter() {
        if (hotFeedAdapter == null) {
            // On the first call feedItems is still null when the adapter constructor hands it to
            // super, so the setDataSet call afterwards is what binds the adapter to the new list.
            hotFeedAdapter = new HotFeedAdapter(getAttachedActivity());
            feedItems = new ArrayList<FeedItem>();
            hotFeedAdapter.setDataSet(feedItems);
        }
        return hotFeedAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        setTitle("热门话题");

        // Looked up here rather than injected, so it stays null until onViewCreated runs;
        // onRequestStart and onRequestFinish both use it.
        loadingView = view.findViewById(R.id.yl_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        // Posting defers the first refresh until the view's queued work has run, so the list is in
        // place before loading starts.
        view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        getArguments();
        HotPostListing.Request request = new HotPostListing.Request();
        request.setPage(page);
        request.setCount(count);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return HotPostListing.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // Only an empty list brings back the full loading layout, so paging further keeps the
        // items already on screen visible.
        if (feedItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException ex) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage message) {
        HotPostListing.Response response = (HotPostListing.Response) message.getResponseBody();
        if (response != null) {
            HotPostListing.Response.HotData listData = response.getData();
            // Assumes ten posts per page whatever count was requested: a total of 25 gives
            // ceil(2.5) = 3 pages, and a total of 0 gives 0 pages.
            int maxPage = (int) Math.ceil(listData.getCount()
                    / (float) 10);
            setMaxPage(maxPage);
            List<FeedItem> postList = listData.getPostList();
            if (postList != null && !postList.isEmpty()) {
                // Each page's posts are appended in arrival order to the same list the adapter
                // displays.
                feedItems.addAll(postList);
            }

            hotFeedAdapter.notifyDataSetChanged();
            // The first page scrolls back to the top, so a refresh starts at the first item.
            if (page == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

   /**
    * Passes the outer feedItems field as it stands at construction time, along with this
    * fragment's page name, to the shared feed adapter.
    */
   class HotFeedAdapter extends AbsFeedAdapter {

        public HotFeedAdapter(Context mContext) {
            super(mContext, YlFeedHotListFragment.this.feedItems, YlFeedHotListFragment.this.getPageName());
        }

    }

}
