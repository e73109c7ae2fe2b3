/*
 * A base fragment that shows a paged list in a RecyclerView inside a pull-to-refresh layout and
 * loads the pages over HTTP. Subclasses supply the adapter, build the parameters for each page in
 * onRequestList, name the response class, and get hooks for request start, success, failure and
 * finish. onViewCreated wires the views, adapter and footer. A refresh loads page 1 and replaces
 * the list. Scrolling near the bottom calls onRequestNext for page currPage + 1. The shared flags
 * loading, refreshing, noMoreData and requestFailed decide whether a scroll may start another
 * request.
 */
package cn.lorlarix.platform.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.wiget.IRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.tonicartos.superslim.LayoutManager;

/**
 * suit for the fragment which contains RecyclerView, paging,  refresh, load next, network error
 */
@ContentView(R.layout.yl_fragment_common_paging)
public abstract class YlPagingFragment extends PageFragment implements
        IRefreshLayout.OnRefreshListener,
        AbsRecyclerAdapter.OnItemClickListener,
        AbsRecyclerAdapter.OnItemLongClickListener {
    /**
     * Sent as pageSize to onRequestList for both the refresh request and the next-page requests.
     */
    protected final static int PAGE_COUNT = 10;         // per paging list per page item count
    /**
     * Package-private and assigned in onViewCreated, which also registers this fragment as its
     * refresh listener.
     */
    IRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View footerView, errorView;
    private View footerLoadingView;
    private TextView footerEmptyMsgView;
    private View footerErrorMsgView;
    private SmoothLinearLayoutManager layoutManager;
    private TextView listEmptyTextView;
    private View emptyView;

    /**
     * Pages are 1-based. The value is 0 until the first refresh succeeds, which sets it to 1, and
     * each next-page success adds one.
     */
    int currPage = 0;                                 // current paging list page index
    /**
     * A refresh success resets this to 0 before calling onRequestSuccess. Unless the subclass
     * calls setMaxPage there, currPage >= maxPage holds and the list is marked as having no more
     * data.
     */
    int maxPage;
    boolean loading = false;                         // is load the paging data
    /**
     * Set when a success leaves currPage >= maxPage, and cleared by onRefresh. While true,
     * scrolling starts no next-page request.
     */
    boolean noMoreData = false;
    /**
     * Set in onError and cleared only when requestList actually sends. While true, scrolling never
     * retries; only a tap on the footer error message or the error layout does.
     */
    boolean requestFailed = false;
    boolean refreshing;  //是否正在刷新
    /**
     * Recorded in onViewCreated and passed to Anims.getDelayTime to work out how long the refresh
     * callbacks wait before they touch the list.
     */
    long createdTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs in onViewCreated before onAddFooterView and before the adapter is attached, so headers
     * come ahead of the footer.
     */
    public void onAddHeaderView(AbsRecyclerAdapter<?> adapter) {
    }

    /**
     * Overriding this without calling super leaves footerView null, and the footer-state methods
     * that check footerView then do nothing.
     */
    public void onAddFooterView(AbsRecyclerAdapter<?> adapter) {
        adapter.addFooterView(getFooterView());
    }

    /**
     * Inflates the footer once and caches it. It is inflated against recyclerView without
     * attaching, so the RecyclerView's layout params apply. A tap on its error message retries the
     * next page.
     */
    public View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_listview_footer_loading, recyclerView, false);
            footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
            footerEmptyMsgView = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
            footerErrorMsgView = footerView.findViewById(R.id.yl_tv_footer_error_msg);
            footerErrorMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRequestNext();
                }
            });
        }
        return footerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taken before any request is sent, so the refresh delays are measured from view creation.
        createdTime = System.currentTimeMillis();
        emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
        refreshLayout = (IRefreshLayout) view.findViewById(R.id.yl_refresh_layout);
        refreshLayout.init();
        recyclerView = (RecyclerView) view.findViewById(R.id.yl_listview);
        recyclerView.setHasFixedSize(false);

        // Forwards scroll events to the overridable methods below. The bottom-of-list paging check
        // in onScrollStateChanged depends on this listener.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                YlPagingFragment.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                YlPagingFragment.this.onScrolled(recyclerView, dx, dy);
            }
        });
        Log.e("xxxxxx1", "in frg tag" + getTag() + "  this " + this);
        // getLayoutManager reads recyclerView.getLayoutManager(), so recyclerView must already be
        // assigned at this point.
        recyclerView.setLayoutManager(getLayoutManager());
        listEmptyTextView = (TextView) view.findViewById(R.id.yl_tv_feed_list_empty);

        errorView = view.findViewById(R.id.yl_layout_network_error);
        // The layout may lack the network-error view, and then no click listener is set on it.
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNetworkErrorLayout();
                }
            });
        }

        refreshLayout.setChildRecyclerView(recyclerView);

        // The refresh path clears getListAdapter().getDataSet() and checks emptiness through
        // getListAdapter(), so that method is expected to return the same instance that is
        // attached here.
        AbsRecyclerAdapter<?> adapter = getListAdapter();
        onAddHeaderView(adapter);
        onAddFooterView(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        recyclerView.setAdapter(adapter);
        // The refresh listener is registered last, so any refresh it starts finds the adapter
        // already attached.
        refreshLayout.setIOnRefreshListener(this);
    }

    /**
     * override this method if you need handle the click network error layout
     */
    public void onClickNetworkErrorLayout() {
        // By default, tapping the error layout reloads the first page.
        onRefresh();
    }

    /**
     * A new vertical, non-reversed SmoothLinearLayoutManager is made when none is cached or the
     * RecyclerView holds a different one. On the first call from onViewCreated both hold, so one
     * is created. Later calls return the cached manager. Its getRecyclerScrollY always reports 0.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        if (recyclerView.getLayoutManager() != layoutManager || layoutManager == null) {
            layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false);
            layoutManager.setOnSmoothListener(new SmoothLinearLayoutManager.OnSmoothListener() {
                @Override
                public int getRecyclerScrollY() {
                    return 0;
                }
            });
        }
        return layoutManager;
    }


    public abstract AbsRecyclerAdapter<?> getListAdapter();

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public IRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    @Override
    public void onRefresh() {
        // loading is set and noMoreData cleared even when a refresh is already running. Only the
        // call that finds refreshing false sends a request for page 1.
        loading = true;
        noMoreData = false;
        if (!refreshing) {
            refreshing = true;
            // isSwipeRefreshing returns true by default, which shows the spinner. An override
            // returning false refreshes without it.
            refreshLayout.setRefreshing(isSwipeRefreshing());
            // If onRequestList returns null, requestList sends nothing, so no callback clears
            // refreshing or loading.
            RequestParams params = onRequestList(1, PAGE_COUNT);
            requestList(params, getRefreshCommonCallback());
        }
    }

    public boolean isSwipeRefreshing() {
        return true;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        getSwipeRefreshLayout().setEnabled(enable);
    }

    public abstract RequestParams onRequestList(int page, int pageSize);

    /**
     * getHttpMethod picks GET (0) or POST (anything else). requestFailed is cleared only when a
     * request is actually sent.
     */
    public void requestList(RequestParams params, Callback.CommonCallback callback) {
        if (params != null) {
            requestFailed = false;
            if (getHttpMethod() == 0) {
                Sdk.http().get(params, callback);
            } else {
                Sdk.http().post(params, callback);
            }
        }
    }

    /**
     * !!如果需要重写建议使用RequestParams不再使用HttpRequest
     */
    @Deprecated
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        if (request != null) {
            requestFailed = false;
            HttpTaskMessage message;
            if (getHttpMethod() == 0) {
                message = new HttpGetTaskMessage(request, getResponseClass());
            } else {
                message = new HttpPostTaskMessage(request, getResponseClass());
            }
            message.setCallback(callback);
            message.send();
        }
    }

    /**
     * 0 sends the list request as GET, any other value as POST
     */
    public int getHttpMethod() {
        return 0;
    }

    /**
     * Also given to the HTTP layer as the result type through PagingHttpCallback.getResultType.
     */
    public abstract Class<? extends HttpResponse> getResponseClass();

    public abstract void onRequestStart(int page);

    /**
     * For a refresh, the data set has already been cleared and maxPage reset to 0 when this runs.
     * For a next page, currPage already equals page.
     */
    public abstract void onRequestSuccess(final int page, final Object result);

    public abstract void onRequestFinish(final int page);

    public abstract void onRequestFailed(final int page, final int errorCode, final String errorMsg, final Throwable ex);

    /**
     * onStarted runs at once. Success, error and finish are posted to Sdk.task() after a delay
     * from Anims.getDelayTime(createdTime). Finish adds 50 ms, which places it behind a success or
     * error runnable that computed the same base delay.
     */
    protected Callback.CommonCallback getRefreshCommonCallback() {
        return new PagingHttpCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(1);
                hideErrorView();
            }

            @Override
            public void onSuccess(final Object result) {
                super.onSuccess(result);
                long delay = Anims.getDelayTime(createdTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The paging state is reset and the old items cleared before the result is
                        // handed over, so page 1 replaces the list instead of being appended to
                        // it.
                        currPage = 1;
                        maxPage = 0;
                        getListAdapter().getDataSet().clear();
                        onRequestSuccess(1, result);
                        // For example, if onRequestSuccess calls setMaxPage(5), then 1 < 5 and
                        // more pages may load. If it never calls setMaxPage, maxPage stays 0, 1 >=
                        // 0 holds, and the footer shows its empty message.
                        if (getCurrPage() >= getMaxPage()) {
                            noMoreData = true;
                            showFooterEmptyView();
                        } else {
                            noMoreData = false;
                        }
                        // Then shows either the footer or the empty-list view, depending on
                        // whether the adapter now holds items.
                        setFoterViewVisibility();
                    }
                }, delay);
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Set at once rather than in the posted runnable, so scrolling stops starting
                // loads immediately.
                requestFailed = true;
                long delay = Anims.getDelayTime(createdTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int errorCode;
                        String errorMsg;
                        // An HttpException supplies its own code and message. Any other throwable
                        // gets the fixed code 1003 and a fixed message.
                        if (ex instanceof HttpException) {
                            HttpException exception = (HttpException) ex;
                            errorCode = exception.getCode();
                            errorMsg = ex.getMessage();
                        } else {
                            errorCode = 1003;
                            errorMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427";
                        }
                        onRequestFailed(1, errorCode, errorMsg, ex);
                        // With no items, the full error layout replaces the list. With items, they
                        // stay visible and only a toast appears.
                        if (getListAdapter().getCount() == 0) {
                            showErrorView();
                            hideFooterView();
                        } else {
                            ToastUtil.show(errorMsg);
                        }
                    }
                }, delay);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                long delay = Anims.getDelayTime(createdTime) + 50;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        refreshing = false;
                        refreshLayout.setRefreshing(false);
                        onRequestFinish(1);
                    }
                }, delay);
            }
        };
    }

    /**
     * A no-op callback base that the refresh and next-page callbacks extend. getResultType tells
     * the HTTP layer which class to parse the response into.
     */
    class PagingHttpCallback implements Callback.ProgressCallback, Callback.TypedCallback {
        @Override
        public Class<?> getResultType() {
            return YlPagingFragment.this.getResponseClass();
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * An empty adapter turns this into a full refresh. Otherwise it loads page currPage + 1.
     * Unlike a refresh, its callbacks apply at once with no delay and never touch refreshing.
     */
    public void onRequestNext() {
        if (getListAdapter().isEmpty()) {
            onRefresh();
        } else {
            loading = true;
            showFooterView();
            showFooterLoadingView();
            // Fixed before the request is sent, so onSuccess and onFinished report the requested
            // page. onStarted and onError instead compute getCurrPage() + 1 when they run.
            final int page = getCurrPage() + 1;
            RequestParams request = onRequestList(page, PAGE_COUNT);
            requestList(request, new PagingHttpCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    onRequestStart(getCurrPage() + 1);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    requestFailed = true;
                    int errorCode;
                    String errorMsg;
                    if (ex instanceof HttpException) {
                        HttpException exception = (HttpException) ex;
                        errorCode = exception.getCode();
                        errorMsg = ex.getMessage();
                    } else {
                        errorCode = 1003;
                        errorMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427";
                    }
                    onRequestFailed(getCurrPage() + 1, errorCode, errorMsg, ex);
                    // requestFailed stays true until another request is sent, so the footer error
                    // message is the way to retry.
                    showFooterErrorView();
                }

                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    // Incremented before onRequestSuccess, so getCurrPage() inside that hook
                    // equals page.
                    currPage++;
                    onRequestSuccess(page, result);
                    // For example, with maxPage 3, loading page 3 makes currPage 3, and 3 >= 3
                    // stops further loads.
                    if (getCurrPage() >= getMaxPage()) {
                        noMoreData = true;
                        showFooterEmptyView();
                    } else {
                        noMoreData = false;
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    loading = false;
                    onRequestFinish(page);
                }
            });
        }
    }

    /**
     * getFooterView inflates the footer on demand, so this creates it if it is not there yet.
     */
    public void showFooterView() {
        if (getFooterView() != null) {
            getFooterView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the footer keeps its space in the list.
     */
    public void hideFooterView() {
        if (getFooterView() != null) {
            getFooterView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty adapter hides the footer and shows the empty-list view. Otherwise the reverse.
     */
    public void setFoterViewVisibility() {
        if (getListAdapter().isEmpty()) {
            hideFooterView();
            showEmptyView();
        } else {
            showFooterView();
            hideEmptyView();
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }


    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * The three footer states exclude each other. Each method does nothing until the footer has
     * been inflated.
     */
    public void showFooterLoadingView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.VISIBLE);
            footerEmptyMsgView.setVisibility(View.INVISIBLE);
            footerErrorMsgView.setVisibility(View.INVISIBLE);
        }
    }

    public void showFooterEmptyView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyMsgView.setVisibility(View.VISIBLE);
            footerErrorMsgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * footerEmptyMsgView is assigned only inside getFooterView, so call this after the footer
     * exists.
     */
    public void setFooterEmptyMsg(String msg) {
        footerEmptyMsgView.setText(msg);
    }


    public void showFooterErrorView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyMsgView.setVisibility(View.INVISIBLE);
            footerErrorMsgView.setVisibility(View.VISIBLE);
        }
    }

    public void setListEmptyText(String content) {
        if (listEmptyTextView != null) {
            listEmptyTextView.setText(content);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * listview item竖直像上的偏移量
     */
    private int scrollOffset;

    /**
     * Adds every vertical delta to scrollOffset. Nothing in the paging flow resets the total.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.scrollOffset += dy;
    }

    /**
     * Starts the next page when scrolling comes within two items of the end.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Nothing is loaded while a refresh is running or the list is empty. An empty list is
        // reloaded only by a refresh.
        if (getListAdapter().isEmpty() || refreshing) {
            return;
        }

        int firstVisibleItem, visibleItemCount, totalItemCount;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and the superslim LayoutManager are handled. Any other manager
        // type throws.
        if (lm instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            // Last minus first is one less than the number of visible items.
            visibleItemCount = ((LinearLayoutManager) lm).findLastVisibleItemPosition() - firstVisibleItem;
        } else if (lm instanceof LayoutManager) {
            firstVisibleItem = ((LayoutManager) lm).findFirstVisibleItemPosition();
            visibleItemCount = ((LayoutManager) lm).findLastVisibleItemPosition() - firstVisibleItem;
        } else {
            throw new RuntimeException("fuck you ");
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        totalItemCount = adapter.getItemCount();

        // getItemCount includes the header and footer. For example, with first 5 and last 12,
        // visibleItemCount is 7 and lastItem is 14. A total of 14 triggers a load, while 15 does
        // not.
        final int lastItem = firstVisibleItem + visibleItemCount + 2;
        if (lastItem >= totalItemCount) {
            // rase the request when arrive bottom 2 item
            if (!loading && !noMoreData && !requestFailed) {
                onRequestNext();
            }
        }
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        // A title double-click scrolls back to the top, but only when the list holds items.
        if (getListAdapter() != null && !getListAdapter().isEmpty()) {
            getRecyclerView().smoothScrollToPosition(0);
        }
    }
}
