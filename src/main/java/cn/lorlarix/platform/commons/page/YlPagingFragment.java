/*
 * Runs a paged vertical RecyclerView list inside a fragment: pull-to-refresh loads page 1, and
 * scrolling near the end (or tapping the footer retry text) loads currPage + 1. Subclasses supply
 * the adapter, the RequestParams for a page, the response class, and the
 * onRequestStart/Success/Failed/Finish hooks. A subclass should call setMaxPage from
 * onRequestSuccess, because the last-page check compares currPage with maxPage right after that
 * hook returns. The flags isRequesting, isLoading, isLastPage and hasError are shared by the
 * refresh callback, the next-page callback and the scroll listener to keep loads from overlapping
 * or repeating. The footer switches between loading, end-of-list and retry states, while the empty
 * and network-error views cover whole-list states.
 */
package cn.lorlarix.platform.commons.page;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.layoutmanager.OnSmoothListener;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.tonicartos.superslim.LayoutManager;

import java.lang.reflect.Type;

@ContentView(R.layout.yl_fragment_common_paging)
@Deprecated
public abstract class YlPagingFragment extends PageFragment implements IRefreshLayout.OnRefreshListener,
        AbsRecyclerAdapter.OnItemClickListener, AbsRecyclerAdapter.OnItemLongClickListener {
    /**
     * Page size passed to onRequestList for both refresh and next-page requests.
     */
    protected static final int PAGE_COUNT = 10;

    /**
     * Running sum of every dy seen by onScrolled; it is never reset, and both the smooth layout
     * manager and getScrollY read it.
     */
    private int scrollOffset;
    /**
     * Last page loaded successfully: 0 before any load, set to 1 by a refresh and raised by one on
     * each next-page success.
     */
    int currPage = 0;
    /**
     * Compared with currPage after every success; a refresh resets it to 0 before calling
     * onRequestSuccess.
     */
    int maxPage;
    /**
     * True while a next-page or refresh request is running; the scroll handler won't start another
     * load while it is set.
     */
    boolean isRequesting = false;
    /**
     * Set only by a refresh; onRefresh ignores new calls and the scroll handler returns early
     * while it is true.
     */
    boolean isLoading;
    boolean isLastPage = false;
    /**
     * Set by a failed request and cleared when requestList sends a new one; while it is true,
     * scrolling won't auto-load, but the footer retry text still can.
     */
    boolean hasError = false;

    private View footerView;

    private View emptyView;
    private View networkErrorView;
    private View footerLoadingView;
    private TextView footerEmptyMsgView;
    private View footerErrorView;

    private TextView listEmptyTextView;

    IRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SmoothLinearLayoutManager layoutManager;
    /**
     * Time the view was created; Anims.getDelayTime uses it to decide how long to defer the
     * refresh results.
     */
    long startTime;

    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 供子类扩展
     *
     * @param adapter
     */
    public void onAddHeaderView(AbsRecyclerAdapter<?> adapter) {

    }

    /**
     * 供子类扩展
     *
     * @param adapter
     */
    public void onAddFooterView(AbsRecyclerAdapter<?> adapter) {
        // The default adds the single cached footer; the footer-state methods below all act on
        // that same view.
        adapter.addFooterView(getFooterView());
    }

    /**
     * 创建底部加载显示控件
     *
     * @return
     */
    public View getFooterView() {
        // Inflated once and cached. recyclerView is passed only as the parent for layout params
        // (attach is false), so it must already be assigned, which onViewCreated ensures before
        // onAddFooterView runs.
        if (footerView == null) {
            footerView = LayoutInflater.from(getAttachedActivity()).inflate(
                    R.layout.yl_widget_listview_footer_loading, recyclerView, false);
            footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
            footerEmptyMsgView = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
            footerErrorView = footerView.findViewById(R.id.yl_tv_footer_error_msg);

            // Retry for a failed page; onRequestNext turns this into a full refresh when the list
            // is empty.
            footerErrorView.setOnClickListener(new View.OnClickListener() {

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
        startTime = System.currentTimeMillis();

        emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
        refreshLayout = (IRefreshLayout) view.findViewById(R.id.yl_refresh_layout);
        refreshLayout.init();

        recyclerView = (RecyclerView) view.findViewById(R.id.yl_listview);
        recyclerView.setHasFixedSize(false);
        // Forwards scroll events to the overridable methods below: onScrolled keeps scrollOffset,
        // and onScrollStateChanged triggers paging.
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

        // Must follow the recyclerView assignment, because getLayoutManager compares against
        // recyclerView.getLayoutManager().
        recyclerView.setLayoutManager(getLayoutManager());

        listEmptyTextView = (TextView) view.findViewById(R.id.yl_tv_feed_list_empty);
        networkErrorView = view.findViewById(R.id.yl_layout_network_error);
        // The layout may omit the error view; when it is present, tapping it reruns a refresh.
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickNetworkErrorLayout();
                }
            });
        }

        refreshLayout.setChildRecyclerView(recyclerView);

        // Other methods call getListAdapter() again (isEmpty checks, clearing the data set), so it
        // should return the same instance that is attached here.
        AbsRecyclerAdapter<?> adapter = getListAdapter();
        onAddHeaderView(adapter);
        onAddFooterView(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setIOnRefreshListener(this);
    }

    public void onClickNetworkErrorLayout() {
        onRefresh();
    }


    public RecyclerView.LayoutManager getLayoutManager() {
        // Builds a manager when none is cached or the RecyclerView holds a different one; on the
        // first call the RecyclerView has none yet, so one is created.
        if (recyclerView.getLayoutManager() != layoutManager || layoutManager == null) {
            layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false);
            // Lets the smooth-scrolling manager read this fragment's accumulated scroll offset.
            layoutManager.setOnSmoothListener(new OnSmoothListener() {
                @Override
                public int getRecyclerScrollY() {
                    return scrollOffset;
                }
            });
        }
        return layoutManager;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public IRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    public int getCurrPage() {
        return this.currPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(final int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * Passed to setRefreshing at the start of a refresh; returning false runs the refresh without
     * showing the spinner.
     */
    protected boolean isSwipeRefreshing() {
        return true;
    }

    protected void setSwipeRefreshEnable(boolean isEnable) {
        getSwipeRefreshLayout().setEnabled(isEnable);
    }

    public abstract AbsRecyclerAdapter<?> getListAdapter();

    /**
     * Builds the request for a 1-based page number and page size; returning null sends nothing, so
     * no callback runs.
     */
    public abstract RequestParams onRequestList(int page, int pageSize);

    /**
     * 通用请求列表
     *
     * @param request
     * @param callback
     */
    @Deprecated
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        // A null request sends nothing and leaves hasError unchanged; getHttpMethod() == 0 selects
        // GET and any other value selects POST.
        if (request != null) {
            this.hasError = false;
            HttpTaskMessage httpTaskMessage;
            if (getHttpMethod() == 0) {
                httpTaskMessage = new HttpGetTaskMessage(request, getResponseClass());
            } else {
                httpTaskMessage = new HttpPostTaskMessage(request, getResponseClass());
            }

            httpTaskMessage.setCallback(callback);
            httpTaskMessage.send();
        }
    }

    /**
     * 加载下一页；列表为空时改为刷新
     */
    public void onRequestNext() {
        // With nothing loaded there is no page to follow, so a refresh is done instead.
        if (getListAdapter().isEmpty()) {
            onRefresh();
        } else {
            isRequesting = true;
            showFooterView();
            showFooterLoadingView();
            // Captured so onFinished reports the page that was asked for; for example, with
            // currPage 2 this requests page 3.
            final int requestedPage = getCurrPage() + 1;
            RequestParams request = onRequestList(requestedPage, PAGE_COUNT);
            requestList(request, new PagingHttpCallback(getResponseClass()) {

                @Override
                public void onStarted() {
                    super.onStarted();
                    onRequestStart(getCurrPage() + 1);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Blocks scroll-triggered loading until a retry or refresh clears the flag.
                    hasError = true;
                    int code;
                    String msg;
                    // HttpException carries a server code and message; any other failure is
                    // reported with the not-connected code and a fixed message.
                    if (ex instanceof HttpException) {
                        code = ((HttpException) ex).getCode();
                        msg = ex.getMessage();
                    } else {
                        code = Constants.TaskMessage.ERROR_CODE_NET_NOT_CONN;
                        msg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427";
                    }
                    YlPagingFragment.this.onRequestFailed(getCurrPage() + 1, code, msg, ex);
                    YlPagingFragment.this.showFooterErrorView();
                }

                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    // currPage advances only on success. With currPage 2 and maxPage 3 it becomes
                    // 3, and 3 >= 3 marks the last page and shows the end-of-list footer.
                    currPage = currPage + 1;
                    YlPagingFragment.this.onRequestSuccess(getCurrPage(), result);
                    if (getCurrPage() >= getMaxPage()) {
                        isLastPage = true;
                        YlPagingFragment.this.showFooterEmptyView();
                    } else {
                        isLastPage = false;
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Cleared after either success or error, which lets scrolling start the next
                    // load.
                    isRequesting = false;
                    YlPagingFragment.this.onRequestFinish(requestedPage);
                }
            });
        }
    }

    public abstract Class<? extends HttpResponse> getResponseClass();

    /**
     * 0 为 GET，其他为 POST
     */
    public int getHttpMethod() {
        // Default is GET; override to return a non-zero value to use POST.
        return 0;
    }

    /**
     * The overload used by onRequestNext and onRefresh; it sends through Sdk.http(), and a null
     * params sends nothing.
     */
    public void requestList(RequestParams params, Callback.CommonCallback callback) {
        if (params != null) {
            this.hasError = false;
            if (getHttpMethod() == 0) {
                Sdk.http().get(params, callback);
            } else {
                Sdk.http().post(params, callback);
            }

        }
    }

    public abstract void onRequestStart(int nextPage);

    public abstract void onRequestSuccess(int page, Object result);

    public abstract void onRequestFailed(int page, int errorCode, String errorMsg, Throwable ex);

    public abstract void onRequestFinish(int page);

    public void showFooterView() {
        if (getFooterView() != null) {
            // INVISIBLE rather than GONE in both footer methods, so the footer keeps its space in
            // the list.
            getFooterView().setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterView() {
        if (getFooterView() != null) {
            getFooterView().setVisibility(View.INVISIBLE);
        }
    }

    public void setFoterViewVisibility() {
        // Empty adapter: footer hidden and empty view shown; otherwise the reverse.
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
        // Also calls hideBlankView from PageFragment whenever the empty view is hidden.
        hideBlankView();
    }

    /**
     * 显示数据请求错误
     */
    public void showErrorView() {
        networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏数据请求错误
     */
    public void hideErrorView() {
        networkErrorView.setVisibility(View.GONE);
    }

    /**
     * 显示底部加载、点击加载更多
     */
    public void showFooterLoadingView() {
        // These footer-state methods do nothing until the footer is inflated; each shows exactly
        // one of the loading, end-of-list and error children.
        if (footerView != null) {
            footerLoadingView.setVisibility(View.VISIBLE);
            footerEmptyMsgView.setVisibility(View.INVISIBLE);
            footerErrorView.setVisibility(View.INVISIBLE);
        }
    }

    public void showFooterEmptyView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyMsgView.setVisibility(View.VISIBLE);
            footerErrorView.setVisibility(View.INVISIBLE);
        }
    }

    public void setFooterEmptyMsg(String msg) {
        // Needs the footer inflated first, since footerEmptyMsgView is set in getFooterView.
        footerEmptyMsgView.setText(msg);
    }

    public void showFooterErrorView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyMsgView.setVisibility(View.INVISIBLE);
            footerErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置列表的为空时的文字
     *
     * @param text
     */
    public void setListEmptyText(String text) {
        if (listEmptyTextView != null) {
            listEmptyTextView.setText(text);
        }
    }

    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollOffset += dy;
    }

    /**
     * 返回fragment scrollY
     *
     * @return
     */
    public int getScrollY() {
        return scrollOffset;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Nothing to page from an empty list, and a running refresh takes priority over loading
        // the next page.
        if (getListAdapter().isEmpty()) {
            return;
        }
        if (isLoading) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        int firstVisibleItem = -1;
        int visibleItemCount = -1;
        // Both supported managers give first and last visible positions; visibleItemCount here is
        // last minus first, one less than the number shown. Any other layout manager throws a
        // RuntimeException.
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManagerSc = (LinearLayoutManager) lm;
            firstVisibleItem = linearLayoutManagerSc.findFirstVisibleItemPosition();
            visibleItemCount = linearLayoutManagerSc.findLastVisibleItemPosition() - firstVisibleItem;

        } else if (lm instanceof com.tonicartos.superslim.LayoutManager) {
            com.tonicartos.superslim.LayoutManager linearLayoutManagerSc = (LayoutManager) lm;
            firstVisibleItem = linearLayoutManagerSc.findFirstVisibleItemPosition();
            visibleItemCount = linearLayoutManagerSc.findLastVisibleItemPosition() - firstVisibleItem;
        } else {
            throw new RuntimeException("fuck you ");
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        // 滚动到接近末尾的时候
        if ((firstVisibleItem + visibleItemCount + 2) >= adapter.getItemCount() && !isRequesting && !isLastPage && !hasError) {
            onRequestNext();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // These flags are set even when a refresh is already running and the request below is
        // skipped.
        isRequesting = true;
        isLastPage = false;
        if (!isLoading) {
            isLoading = true;
            refreshLayout.setRefreshing(isSwipeRefreshing());
            // A refresh always asks for page 1.
            RequestParams params = onRequestList(1, PAGE_COUNT);
            requestList(params, getRefreshCommonCallback());
        }
    }

    protected Callback.CommonCallback getRefreshCommonCallback() {
        // A fresh callback for each refresh; its success, error and finish work is deferred on
        // Sdk.task() by a delay from Anims.getDelayTime(startTime).
        return new PagingHttpCallback(getResponseClass()) {

            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(1);
                hideErrorView();
            }

            @Override
            public void onSuccess(final Object result) {
                super.onSuccess(result);
                long delay = Anims.getDelayTime(startTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets paging and clears the data set before onRequestSuccess, so the
                        // subclass fills a fresh list. If it never calls setMaxPage, 1 >= 0 marks
                        // page 1 as the last page.
                        currPage = 1;
                        maxPage = 0;
                        getListAdapter().getDataSet().clear();
                        YlPagingFragment.this.onRequestSuccess(1, result);
                        if (getCurrPage() >= getMaxPage()) {
                            isLastPage = true;
                            YlPagingFragment.this.showFooterEmptyView();
                        } else {
                            isLastPage = false;
                        }
                        // Switches between the empty view and the footer based on whether the
                        // refreshed adapter holds any items.
                        YlPagingFragment.this.setFoterViewVisibility();
                    }
                }, delay);
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                hasError = true;
                long delay = Anims.getDelayTime(startTime);

                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int code;
                        String msg;
                        if (ex instanceof HttpException) {
                            code = ((HttpException) ex).getCode();
                            msg = ex.getMessage();
                        } else {
                            code = Constants.TaskMessage.ERROR_CODE_NET_NOT_CONN;
                            msg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427";
                        }
                        YlPagingFragment.this.onRequestFailed(1, code, msg, ex);
                        // With no items, the full error view replaces the list and the footer is
                        // hidden; otherwise the existing items stay and only a toast is shown.
                        if (getListAdapter().getCount() == 0) {
                            showErrorView();
                            YlPagingFragment.this.hideFooterView();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                }, delay);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 50 ms longer than the success and error delays, so the flags and spinner are
                // reset after those runnables are scheduled.
                long delay = Anims.getDelayTime(startTime) + 50;

                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The only place isLoading is cleared, so refresh stays locked until this
                        // delayed runnable runs.
                        isRequesting = false;
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        YlPagingFragment.this.onRequestFinish(1);
                    }
                }, delay);
            }
        };
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        // Scrolls to the top only when the list has items.
        if (getListAdapter() != null && !getListAdapter().isEmpty()) {
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * Callback with empty handlers for the callback interfaces. It reports the type it was made
     * with as the load type and hands the parsed result on unchanged from prepare; callers
     * override only what they need. PagingFragment uses it too.
     */
    static class PagingHttpCallback implements Callback.ProgressCallback, Callback.TypedCallback, Callback.PrepareCallback {

        /**
         * Returned from getLoadType so the HTTP layer parses the response as this type.
         */
        private final Type loadType;

        PagingHttpCallback(Type loadType) {
            this.loadType = loadType;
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
        public Type getLoadType() {
            return loadType;
        }

        @Override
        public Object prepare(Object rawData) {
            return rawData;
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
}
