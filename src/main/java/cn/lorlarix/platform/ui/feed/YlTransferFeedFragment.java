/*
 * Shows a paged feed whose query comes from a JSON string passed as the "id" argument.
 * onViewCreated removes "title" from that JSON to use as the page title, keeps the rest as
 * reqArgs, and posts onRefresh to run after it returns. onRequestList sends page, count and
 * reqArgs in PageListingParams. onRequestSuccess appends items to feedItems, which the adapter
 * shares, and caps the max page. The loading view shows while the list is empty and hides when a
 * request finishes.
 */
package cn.lorlarix.platform.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PageListingParams;
import cn.lorlarix.platform.model.http.feed.PageListingResponse;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.base.AbsFeedPagingFragment;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_commons_feed_list)
public class YlTransferFeedFragment extends AbsFeedPagingFragment {

    private TransferFeedAdapter adapter;
    private ArrayList<FeedItem> feedItems;
    private String reqArgs;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * The adapter is created first, while feedItems is still null, so its constructor gets null
     * and the new list is attached afterwards through setDataSet. onRequestStart and
     * onRequestSuccess use feedItems and adapter, which only this method creates.
     */
    @Override
    public TransferFeedAdapter getFeedListAdapter() {
        if (adapter == null) {
            adapter = new TransferFeedAdapter(getAttachedActivity());
            feedItems = new ArrayList<>();
            adapter.setDataSet(feedItems);
        }
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String id = bundle.getString("id");
            // Parses the argument as a JSON object; removing "title" keeps it out of reqArgs,
            // which holds the remaining keys serialized back to a string.
            JSONObject jsonObject = JSON.parseObject(id);
            String title = (String) jsonObject.remove("title");
            setTitle(title);
            reqArgs = jsonObject.toJSONString();
            // Posted to the view's message queue so the refresh runs on a later UI pass, after
            // onViewCreated and the base setup have returned.
            view.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
        }
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        PageListingParams params = new PageListingParams();
        params.setCount(count);
        params.setPage(page);
        params.setReqArgs(reqArgs);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return PageListingResponse.class;
    }

    @Override
    public void onRequestStart(int page) {
        // Shows the loading view only when nothing is displayed yet, so loading a later page does
        // not hide items already shown.
        if (feedItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable e) {

    }

    @Override
    public void onRequestSuccess(int page, Object msg) {
        PageListingResponse response = (PageListingResponse) msg;
        if (response != null) {
            PageListingResponse.Data data = response.getData();
            // Assumes 10 items per page whatever count was requested. Example: a total count of 25
            // gives ceil(2.5) = 3 pages.
            setMaxPage((int) Math.ceil(data.getTotalCount() / 10f));
            List<FeedItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                // Appends to the same list the adapter displays.
                feedItems.addAll(items);
                // A short page (fewer than 10 items) or an empty page marks the current page as
                // the last, overriding the computed page count.
                if (items.size() < 10) {
                    setMaxPage(getCurrPage());
                }
            } else {
                setMaxPage(getCurrPage());
            }
            adapter.notifyDataSetChanged();
            // After the first page loads, scrolls back to the top.
            if(page == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onRequestFinish(int page) {
        // Hides the loading view whenever a request finishes, including one that ended without
        // items.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reuses AbsFeedAdapter unchanged, passing this fragment's feedItems field and page name.
     */
    class TransferFeedAdapter extends AbsFeedAdapter {

        public TransferFeedAdapter(Context mContext) {
            super(mContext, YlTransferFeedFragment.this.feedItems, YlTransferFeedFragment.this.getPageName());
        }

    }
}
