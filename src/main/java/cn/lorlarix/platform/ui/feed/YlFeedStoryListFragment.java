/*
 * Loads a paged list of story posts into a feed list whose adapter and feedItems list are created
 * together the first time the adapter is requested. Once the view exists a refresh is posted; each
 * successful page sets the page count from the total and appends its posts before the adapter is
 * notified. No request is built when the fragment has no arguments. Each successful response first
 * sets an OK result that echoes the atListPosition argument back.
 */
package cn.lorlarix.platform.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.StoryPostListing;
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

/**
 * 动态-列表界面
 *
 */
@ContentView(R.layout.yl_fragment_commons_feed_list)
public class YlFeedStoryListFragment extends AbsFeedListFragment {

    private StoryFeedAdapter storyFeedAdapter;
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;
    /**
     * Created in getListAdapter; onRequestStart and onRequestSuccess read it, so they need that
     * method to have run first.
     */
    private ArrayList<FeedItem> feedItems;
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;

    @Override
    public StoryFeedAdapter getListAdapter() {
        if (storyFeedAdapter == null) {
            storyFeedAdapter = new StoryFeedAdapter(getAttachedActivity());
            feedItems = new ArrayList<FeedItem>();
            // On the first call feedItems is still null when the adapter constructor reads it, so
            // this call is what binds the adapter to the new list.
            storyFeedAdapter.setDataSet(feedItems);
        }
        return storyFeedAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        setTitle("邻里故事");

        // Deferred through the view's queue, so the refresh starts only after view creation has
        // finished.
        view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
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
    public HttpRequest onRequestList(int page, int count) {
        Bundle bundle = getArguments();
        StoryPostListing.Request request;
        // With no arguments this returns null instead of a request for the page.
        if (bundle == null) {
            request = null;
        } else {
            request = new StoryPostListing.Request();
            request.setPage(page);
            request.setCount(count);
        }
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StoryPostListing.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The loading layout is shown only while nothing has been loaded yet, so items already on
        // screen stay visible while more pages load.
        if (feedItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException ex) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage message) {
        // The result is set before the body is read, so even a response without a body still
        // reports OK with the position.
        setResutPosition(null);
        StoryPostListing.Response response = (StoryPostListing.Response) message.getResponseBody();
        if (response != null) {
            StoryPostListing.Response.StoryData listData = response.getData();
            // Ten posts per page are assumed: a total of 11 gives ceil(1.1) = 2 pages.
            int maxPage = (int) Math.ceil(listData.getCount()
                    / (float) 10);
            setMaxPage(maxPage);
            List<FeedItem> postList = listData.getPostList();
            if (postList != null && !postList.isEmpty()) {
                feedItems.addAll(postList);
            }
            storyFeedAdapter.notifyDataSetChanged();
            // The first page scrolls back to the top, so a refresh starts at the first item.
            if (page == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 设置返回参数
     */
    protected Bundle setResutPosition(Bundle params) {
        // A null params gets a fresh bundle; a supplied bundle has the key added and is returned
        // as the same object.
        if (params == null) {
            params = new Bundle();
        }
        Bundle bundle = getArguments();
        // A missing bundle or a missing key both give -1; when the fragment is opened with
        // atListPosition 4, the result carries 4.
        int position = bundle == null ? -1 : bundle.getInt("atListPosition", -1);
        params.putInt("atListPosition", position);
        setResult(Activity.RESULT_OK, params);
        return params;
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    public class StoryFeedAdapter extends AbsFeedAdapter {
        public StoryFeedAdapter(Context mContext) {
            // Reads the outer feedItems field as it stands at construction time and passes it on
            // with this fragment's page name.
            super(mContext, YlFeedStoryListFragment.this.feedItems, YlFeedStoryListFragment.this.getPageName());
        }

    }
}
