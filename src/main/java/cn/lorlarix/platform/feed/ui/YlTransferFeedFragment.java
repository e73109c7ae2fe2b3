/*
 * Shows a paged feed whose request arguments arrive as a JSON object string in the "id" fragment
 * argument. Its "title" key is removed and shown as the page title. The remaining object is
 * serialized and sent as reqArgs with every page request. Loading starts from onViewCreated only
 * when arguments are present. Each page's items are appended to dataSet, and the first page also
 * scrolls the list back to the top.
 */
package cn.lorlarix.platform.feed.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PageListingParams;
import cn.lorlarix.platform.feed.model.PageListingResponse;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.http.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlTransferFeedFragment extends AbsFeedListFragment {

    private AbsAdapter<FeedItem> adapter;
    private DataSet<FeedItem> dataSet;

    private String requestArgs;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String id = bundle.getString("id");
            // Example: {"title":"T","k":1} sets the title to "T" and leaves requestArgs as
            // {"k":1}. A missing title key gives a null title.
            JSONObject jsonObject = JSON.parseObject(id);
            String title = (String) jsonObject.remove("title");
            setTitle(title);
            requestArgs = jsonObject.toJSONString();

            onRefresh();
        }
    }

    @Override
    public YlAdapter getListAdapter() {
        if (adapter == null) {
            // dataSet is assigned only here, and onPagingSuccess appends into it.
            dataSet = new DataSet<>();
            adapter = new AbsAdapter<FeedItem>(getAttachedActivity(), dataSet, new FeedViewHolderCreator());

            adapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()));
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        PageListingParams params = new PageListingParams();
        params.setCount(count);
        params.setPage(page);
        // The same serialized arguments go with every page; only page and count change.
        params.setReqArgs(requestArgs);
        return params;
    }

    @Override
    public Type getResType() {
        return PageListingResponse.class;
    }


    @Override
    protected int onPagingSuccess(int page, Object result) {
        PageListingResponse response = (PageListingResponse) result;
        int count = 0;
        if (response != null) {
            PageListingResponse.Data responseData = response.getData();
            ArrayList<FeedItem> items = responseData.getItems();

            if (items != null && !items.isEmpty()) {
                count = items.size();

                dataSet.addDataSet(items);
            }

            // Scrolls to the top after the first page loads, so a refresh shows the newest items.
            // Later pages keep the scroll position.
            if (page == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
        return count;
    }

}
