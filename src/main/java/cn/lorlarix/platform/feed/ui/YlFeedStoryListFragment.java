/*
 * Paged list of story posts. getListAdapter builds an adapter over one data set the first time it
 * is called. getRequestParams builds a story request from a page number and size, and getResType
 * names the response class. onPagingSuccess appends each page's posts and returns their count.
 * Each successful page also sets an OK result that carries the list position this fragment was
 * opened with.
 */
package cn.lorlarix.platform.feed.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.StoryPostListing;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlFeedStoryListFragment extends AbsFeedListFragment {

    private DataSet<FeedItem> dataSet;
    private AbsAdapter<FeedItem> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("邻里故事");
        onRefresh();
    }

    @Override
    public YlAdapter getListAdapter() {
        // dataSet is created only here, so this method must run before onPagingSuccess appends to
        // it.
        if (adapter == null) {
            dataSet = new DataSet<>();
            adapter = new AbsAdapter<>(getAttachedActivity(), dataSet, new FeedViewHolderCreator());
            adapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()));
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int startPage, int pageSize) {
        StoryPostListing.Request req = new StoryPostListing.Request();
        req.setPage(startPage);
        req.setCount(pageSize);
        return req;
    }

    @Override
    protected int onPagingSuccess(int pageIndex, Object resObj) {
        int size = 0;
        // The result is set on every successful page, before the response is checked, so the
        // caller always gets RESULT_OK back with the position it passed in.
        setResutPosition(null);
        StoryPostListing.Response res = (StoryPostListing.Response) resObj;
        if (res != null) {
            StoryPostListing.Response.StoryData data = res.getData();
            ArrayList<FeedItem> items = data != null ? data.getPostList() : null;
            if (items != null && !items.isEmpty()) {
                dataSet.addDataSet(items);
                size = items.size();
            }
            // Page 1 scrolls back to the top whenever a response object came back, even if it held
            // no posts.
            if (pageIndex == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
        return size;
    }

    /**
     * Copies atListPosition from the arguments into the given bundle, or into a new one when null.
     * The value is -1 when there are no arguments or no such key. The bundle is then set as the OK
     * result and returned: arguments holding 7 give a result of 7.
     */
    protected Bundle setResutPosition(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Bundle arguments = getArguments();
        int position = -1;
        if (arguments != null) {
            position = arguments.getInt("atListPosition", -1);
        }
        bundle.putInt("atListPosition", position);
        setResult(Activity.RESULT_OK, bundle);
        return bundle;
    }

    @Override
    public Type getResType() {
        return StoryPostListing.Response.class;
    }
}
