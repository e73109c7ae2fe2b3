/*
 * Paged list of hot posts. getListAdapter builds an adapter over one data set the first time it is
 * called. getRequestParams builds a hot-post request from a page number and size, and getResType
 * names the response class to parse. onPagingSuccess appends each page's posts to the data set and
 * reports how many arrived. A refresh starts as soon as the view exists.
 */
package cn.lorlarix.platform.feed.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.HotPostListing;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlFeedHotListFragment extends AbsFeedListFragment {

    private DataSet<FeedItem> dataSet;
    private AbsAdapter<FeedItem> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("热门话题");
        onRefresh();
    }

    @Override
    public YlAdapter getListAdapter() {
        // dataSet is created only here, so getListAdapter must have run before onPagingSuccess
        // appends to it.
        if (adapter == null) {
            dataSet = new DataSet<>();
            adapter = new AbsAdapter<>(getAttachedActivity(), dataSet, new FeedViewHolderCreator());
            adapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()));
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int startPage, int pageSize) {
        HotPostListing.Request req = new HotPostListing.Request();
        req.setPage(startPage);
        req.setCount(pageSize);
        return req;
    }

    @Override
    protected int onPagingSuccess(int pageIndex, Object resObj) {
        // Returns the number of posts appended. It is 0 when the response, its data or its post
        // list is null or empty; a page of 20 posts returns 20.
        int size = 0;
        HotPostListing.Response res = (HotPostListing.Response) resObj;
        if (res != null) {
            HotPostListing.Response.HotData data = res.getData();
            ArrayList<FeedItem> items = data != null ? data.getPostList() : null;
            if (items != null && !items.isEmpty()) {
                size = items.size();
                dataSet.addDataSet(items);
            }

            // Page 1 scrolls back to the top whenever a response object came back, even if it held
            // no posts.
            if (pageIndex == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
        return size;
    }

    @Override
    public Type getResType() {
        return HotPostListing.Response.class;
    }
}
