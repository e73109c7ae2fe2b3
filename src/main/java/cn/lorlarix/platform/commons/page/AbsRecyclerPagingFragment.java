/*
 * Shows a paged RecyclerView list filled by HTTP requests. onViewCreated wires the refresh layout,
 * the adapter's header and footer, and a scroll listener. onRefresh loads page 1 and replaces the
 * data. Scrolling near the end calls onRequestNext, which appends the next page. Subclasses build
 * each request in onRequestList and apply results in onRequestSuccess, which should call
 * setMaxPage so the footer can tell when paging ends. The mIsRefreshing and
 * mIsFooterLoading/LoadFinish/LoadError flags are shared between the HTTP callbacks and the scroll
 * handler to stop overlapping or pointless requests.
 */
package cn.lorlarix.platform.commons.page;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.layoutmanager.OnSmoothListener;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.ToastUtil;

@Deprecated
public abstract class AbsRecyclerPagingFragment<T> extends PageFragment
        implements IRefreshLayout.OnRefreshListener, AbsRecyclerAdapter.OnItemClickListener,
        AbsRecyclerAdapter.OnItemLongClickListener {

    /**
     * Count passed to onRequestList for every page, both on refresh and on next-page loads.
     */
    protected static final int PAGE_COUNT = 10;

    /**
     * Running sum of vertical scroll deltas from onScrolled, read by the SmoothLinearLayoutManager
     * through its OnSmoothListener.
     */
    private int scrollY;
    /**
     * Last page loaded: reset to 1 when a refresh succeeds and incremented after each next-page
     * success.
     */
    protected int mCurrPage = 1;
    /**
     * Reset to 0 before onRequestSuccess on refresh, so unless the subclass sets it there, 1 >= 0
     * marks the list as finished after page 1.
     */
    protected int mMaxPage;

    /**
     * Set while a page-1 request is in flight; it blocks re-entry into onRefresh and blocks
     * scroll-triggered loads until the delayed onFinished runnable clears it.
     */
    public boolean mIsRefreshing;
    protected boolean mIsFooterLoading = false;
    protected boolean mIsFooterLoadFinish = false;
    protected boolean mIsFooterLoadError = false;

    /**
     * Set in onViewCreated; it is the base that Anims.getDelayTime uses to defer the applying of
     * refresh results.
     */
    protected long mStartTime;

    private SmoothLinearLayoutManager layoutManager;

    private IRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TextView listEmptyView;
    private View networkErrorView;

    private View footerView;
    private View footerLoadingView;
    private TextView footerEmptyMsgView;
    private View footerErrorMsgView;

    /**
     * Called repeatedly; refresh clears its data set and the emptiness checks read it, so it
     * should return the adapter attached in onViewCreated.
     */
    public abstract AbsRecyclerAdapter<?> getListAdapter();

    public abstract Class<? extends HttpResponse> getResponseClass();

    /**
     * Page is 1 on refresh and mCurrPage + 1 on next-page loads. requestList skips a null request
     * without invoking any callback.
     */
    public abstract HttpRequest onRequestList(int page, int count);

    public abstract void onRequestStart(int page);

    public abstract void onRequestSuccess(int page, HttpTaskMessage msg);

    public abstract void onRequestFailed(int page, TaskException msg);

    public abstract void onRequestFinish(int page);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Deprecated
    public View getHeaderView() {
        return null;
    }

    public void onAddHeaderView(RecyclerView.Adapter<?> adapter) {
    }

    /**
     * Inflates the footer lazily and only once. It uses recyclerView as layout parent, so it must
     * run after onViewCreated finds the list. Tapping the error text retries the next page.
     */
    public View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getAttachedActivity()).inflate(
                    R.layout.yl_widget_listview_footer_loading, recyclerView, false);

            footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
            footerEmptyMsgView = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
            footerErrorMsgView = footerView.findViewById(R.id.yl_tv_footer_error_msg);

            // bind events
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
        mStartTime = System.currentTimeMillis();

        refreshLayout = (IRefreshLayout) view.findViewById(R.id.yl_refresh_layout);
        // The refresh layout is initialised before the list is handed to it at the end of
        // onViewCreated.
        refreshLayout.init();

        recyclerView = (RecyclerView) view.findViewById(R.id.yl_listview);
        recyclerView.setHasFixedSize(false);
        // Forwards scroll events to the overridable onScrolled and onScrollStateChanged below,
        // which track scrollY and trigger next-page loads.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AbsRecyclerPagingFragment.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AbsRecyclerPagingFragment.this.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setLayoutManager(getLayoutManager());

        listEmptyView = (TextView) view.findViewById(R.id.yl_tv_feed_list_empty);

        networkErrorView = view.findViewById(R.id.yl_layout_network_error);

        // The network error layout is optional; every use of it checks for null.
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNetworkErrorLayout();
                }
            });
        }

        refreshLayout.setChildRecyclerView(recyclerView);

        // Order matters: the base header goes first, then any subclass headers, then the footer,
        // so the footer ends up last in the adapter.
        AbsRecyclerAdapter<?> adapter = getListAdapter();
        adapter.addHeaderView(getHeaderView());
        onAddHeaderView(adapter);
        adapter.addFooterView(getFooterView());

        // Adapter Event
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        recyclerView.setAdapter(adapter);

        refreshLayout.setIOnRefreshListener(this);
    }

    public void onClickNetworkErrorLayout() {
        onRefresh();
    }

    /**
     * Creates a SmoothLinearLayoutManager when none exists yet or when the RecyclerView holds a
     * different manager; otherwise it returns the cached one. It reads recyclerView, so it must
     * not be called before onViewCreated.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        if (recyclerView.getLayoutManager() != layoutManager || layoutManager == null) {
            layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(),
                    LinearLayoutManager.VERTICAL, false);
            layoutManager.setOnSmoothListener(new OnSmoothListener() {
                @Override
                public int getRecyclerScrollY() {
                    return AbsRecyclerPagingFragment.this.scrollY;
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
        return mCurrPage;
    }

    public int getMaxPage() {
        return mMaxPage;
    }

    public void setMaxPage(int maxPage) {
        this.mMaxPage = maxPage;
    }

    @Override
    public void onRefresh() {
        // The footer flags are updated even when the guard below rejects the call because a
        // refresh is already running.
        mIsFooterLoading = true;
        mIsFooterLoadFinish = false;

        if (!mIsRefreshing && refreshLayout != null) {
            mIsRefreshing = true;
            refreshLayout.setRefreshing(true);
            HttpRequest request = onRequestList(1, PAGE_COUNT);
            // With no request, the flags and spinner are reset at once; requestList then ignores
            // the null, so nothing is sent.
            if (request == null) {
                mIsFooterLoading = false;
                mIsRefreshing = false;
                refreshLayout.setRefreshing(false);
            }
            requestList(request, getRefreshHttpCallback());
        }
    }

    protected HttpTaskCallback getRefreshHttpCallback() {
        return getRefreshHttpCallback(null);
    }

    /**
     * Wraps the refresh handling and forwards each event to the optional callback afterwards. The
     * list updates are posted with a delay, but the forwarded calls run immediately, so the
     * callback sees events before the list changes.
     */
    protected HttpTaskCallback getRefreshHttpCallback(final HttpTaskCallback callback) {
        return new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(1);
                hideErrorView();

                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onError(final TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                mIsFooterLoadError = true;

                long delay = Anims.getDelayTime(mStartTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRequestFailed(1, e);

                        // With no data loaded, the full-page error view replaces the list;
                        // otherwise existing rows stay and only a toast reports the error.
                        if (getListAdapter().getCount() == 0) {
                            showErrorView();
                            hideFooterView();
                        } else {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                }, delay);

                if (callback != null) {
                    callback.onError(e, isOnCallback);
                }
            }

            @Override
            public void onSuccess(final HttpTaskMessage msg) {
                super.onSuccess(msg);
                long delay = Anims.getDelayTime(mStartTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // State is reset and old rows are cleared before onRequestSuccess, so the
                        // subclass adds page 1 into an empty data set. For example, if it sets a
                        // max page of 3, then 1 < 3 keeps paging open.
                        mCurrPage = 1;
                        mMaxPage = 0;
                        getListAdapter().getDataSet().clear();

                        onRequestSuccess(1, msg);

                        if (getCurrPage() >= getMaxPage()) {
                            mIsFooterLoadFinish = true;
                            showFooterEmptyView();
                        } else {
                            mIsFooterLoadFinish = false;
                        }

                        // An empty result hides the footer and shows the empty view; otherwise the
                        // footer shows and the empty view hides.
                        setFoterViewVisibility();
                    }
                }, delay);

                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The extra 50 ms schedules this after the success or error runnable posted with
                // the base delay. mIsRefreshing therefore clears only after the data has been
                // applied.
                long delay = Anims.getDelayTime(mStartTime) + 50;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsFooterLoading = false;
                        mIsRefreshing = false;
                        refreshLayout.setRefreshing(false);
                        onRequestFinish(1);
                    }
                }, delay);

                if (callback != null) {
                    callback.onFinished();
                }
            }
        };
    }

    /**
     * Clears the error flag so scroll-triggered paging can resume. It sends GET when getHttpMethod
     * returns 0 and POST for any other value.
     */
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        if (request != null) {
            mIsFooterLoadError = false;

            HttpTaskMessage message = null;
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
     * Returns 0 (GET); subclasses return any other value to send POST.
     */
    public int getHttpMethod() { // default GET
        return 0;
    }

    /**
     * An empty adapter falls back to a full refresh. Otherwise the footer shows its spinner and
     * page mCurrPage + 1 is requested. Unlike refresh, these results are applied immediately,
     * without a delay.
     */
    public void onRequestNext() {
        if (getListAdapter().isEmpty()) {
            onRefresh();
        } else {
            mIsFooterLoading = true;

            showFooterView();
            showFooterLoadingView();

            final int page = getCurrPage() + 1;
            HttpRequest request = onRequestList(page, PAGE_COUNT);
            requestList(request, new HttpTaskCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // getCurrPage() + 1 matches page here, because mCurrPage only advances in
                    // onSuccess.
                    onRequestStart(getCurrPage() + 1);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    // The error flag stops onScrollStateChanged from retrying on every scroll;
                    // only the footer's error click, or another call that reaches requestList,
                    // clears it.
                    mIsFooterLoadError = true;
                    onRequestFailed(getCurrPage() + 1, e);
                    showFooterErrorView();
                }

                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    onRequestSuccess(getCurrPage() + 1, msg);
                    // mCurrPage advances only after the subclass has handled the page. For
                    // example, with mCurrPage 2 and mMaxPage 3, page 3 loads, mCurrPage becomes 3,
                    // and 3 >= 3 shows the end-of-list footer.
                    mCurrPage++;

                    if (getCurrPage() >= getMaxPage()) {
                        mIsFooterLoadFinish = true;
                        showFooterEmptyView();
                    } else {
                        mIsFooterLoadFinish = false;
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();

                    mIsFooterLoading = false;
                    // The page requested, whether it loaded or failed.
                    onRequestFinish(page);
                }
            });
        }
    }

    /**
     * getFooterView inflates the footer if it is missing, so this also works before onViewCreated
     * has added it.
     */
    public void showFooterView() {
        if (getFooterView() != null) {
            getFooterView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the footer's space in the list instead of collapsing it.
     */
    public void hideFooterView() {
        if (getFooterView() != null) {
            getFooterView().setVisibility(View.INVISIBLE);
        }
    }

    public void setFoterViewVisibility() {
        if (getListAdapter().isEmpty()) {
            hideFooterView();
            showEmptyView();
        } else {
            showFooterView();
            hideEmptyView();
        }
    }

    /**
     * Empty hook, called from setFoterViewVisibility; subclasses decide how the empty state looks.
     */
    public void showEmptyView() {
    }

    public void hideEmptyView() {
    }

    public void showErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the footer has been inflated. The loading, empty and error footer states
     * each show one of the three child views and hide the other two.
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
     * Unlike the show methods it does not check for null, so it must be called after getFooterView
     * has inflated the footer.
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

    public void setListEmptyText(CharSequence text) {
        if (listEmptyView != null) {
            listEmptyView.setText(text);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY += dy;
    }

    /**
     * Prefetches when the last visible row is within two positions of the adapter's end. For
     * example, rows 5 to 9 visible gives a count of 4, and 5 + 4 + 2 = 11, so an adapter of 11
     * items triggers a load. Nothing fires while refreshing, already loading, finished or in
     * error. The cast requires a LinearLayoutManager.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean isEmpty = getListAdapter().getDataSet().isEmpty();
        if (!isEmpty && !mIsRefreshing) {
            LinearLayoutManager llm = ((LinearLayoutManager) recyclerView.getLayoutManager());
            int firstVisibleItem = llm.findFirstVisibleItemPosition();
            int visibleItemCount = llm.findLastVisibleItemPosition() - firstVisibleItem;

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if ((firstVisibleItem + visibleItemCount + 2) >= adapter.getItemCount()) {
                if (!mIsFooterLoading && !mIsFooterLoadFinish && !mIsFooterLoadError) {
                    onRequestNext();
                }
            }
        }
    }

    /**
     * A double-click on the title scrolls back to the top, but only when the list has data.
     */
    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        if (getListAdapter() != null && !getListAdapter().isEmpty()) {
            getRecyclerView().smoothScrollToPosition(0);
        }
    }
}
