/*
 * Abstract base fragment that runs a paged list with pull-to-refresh and automatic load-more.
 * onViewCreated wires the refresh layout to either a sticky-header list or a plain ListView, then
 * attaches the header, footer, adapter and listeners. A refresh requests page 1, and its callback
 * applies the result after a delay computed from startTime: it clears the adapter data and hands
 * the response to the subclass. Scrolling near the end calls onRequestNext, which requests
 * currPage + 1 and advances currPage only on success. The flags loading, requesting, loadFinished
 * and requestFailed are shared by both paths and gate onScroll, while refreshCount lets a refresh
 * discard a stale next-page result.
 */
package cn.lorlarix.platform.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.assist.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.ui.wiget.IRefreshLayout;
import cn.lorlarix.platform.ui.wiget.stickylist.StickyListHeadersAdapter;
import cn.lorlarix.platform.ui.wiget.stickylist.StickyListHeadersListView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;

/**
 * ListView
 * SwipeRefreshLayout
 * <p/>
 * - 加载更多的功能，
 * - 下拉刷新的功能。
 * <p/>
 * 1. 重写 {@link #onRequestList(int page, int pageSize)}，
 * 进行分页请求。
 * <p/>
 * 2. 实现{@link #onRequestSuccess(int, cn.lorlarix.sdk.app.task.http.HttpTaskMessage)} 处理请求结果。
 * <p/>
 * 3. 自动处理是否有没有更多的情况.---->setFooterViewVisibility()
 * <p/>
 */
@Deprecated
public abstract class ListPagingFragment extends PageFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, IRefreshLayout.OnRefreshListener {

    /**
     * Page size passed to onRequestList for both the refresh request and every next-page request.
     */
    protected static final int PAGE_COUNT = 10; //每次分页个数
    //=============UI
    private IRefreshLayout swipeRefreshLayout;

    //--------------列表样式
    private ListView listView;
    /**
     * Non-null only when the view with id yl_listview is a StickyListHeadersListView; in that case
     * listView holds the list it wraps.
     */
    private StickyListHeadersListView stickyListHeadersListView;

    private View footerView;

    private View headerView;

    //footerView 的几种状态
    private View footerLoadingView;
    private TextView footerEmptyTextView;
    private View footerErrorView;

    private View networkErrorView; //网络请求错误时的view
    private TextView listEmptyTextView;

    //==================  变量
    private int currPage = 0;
    /**
     * Compared with currPage after each success; a refresh resets it to 0 before onRequestSuccess,
     * so a subclass that never calls setMaxPage gets the list marked finished after page 1.
     */
    private int maxPage; //最大的页数，就是有多少页。
    private boolean loadMoreEnabled = true; //是否支持loadmore.默认支持.
    /**
     * True from onRefresh until the delayed finish runnable runs; it blocks a second refresh
     * request and any load-more from onScroll.
     */
    private boolean loading; // 正在刷新
    /**
     * Set by both refresh and next-page requests and cleared in their finish callbacks, so
     * onScroll never starts an overlapping next-page request.
     */
    private boolean requesting = false; // 重复请求锁.是否请求下一页,
    /**
     * Captured by onRequestNext as a token; if a refresh increments it before the next page
     * returns, that page's data is dropped.
     */
    private int refreshCount = 0; // 已开始的刷新次数
    private boolean loadFinished = false; //是否加载完毕

    /**
     * 开始网络请求的时间
     **/
    private long startTime;
    /**
     * Reset by requestList and set by either error callback; while it is true onScroll stops
     * auto-loading, so only the footer retry or a refresh resumes paging.
     */
    private boolean requestFailed = false;

    public IRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public ListView getListView() {
        return listView;
    }

    public StickyListHeadersListView getStickyListHeadersListView() {
        return stickyListHeadersListView;
    }

    public int getCurrPage() {
        return currPage;
    }

    /**
     * 手动修改当前分页的页数
     */
    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * Lazily creates an empty View of 0 dp minimum height, so it never returns null and the null
     * checks in onViewCreated always add it.
     */
    public View getHeaderView() {
        if (headerView == null) {
            headerView = new View(getAttachedActivity());
            headerView.setMinimumHeight(DensityUtil.dip2px(0));
        }
        return headerView;
    }

    /**
     * Inflated once with listView as the parent for layout params but not attached; the three
     * state views are cached here, so the footer state methods do nothing until this has run.
     */
    public View getFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getAttachedActivity())
                    .inflate(R.layout.yl_widget_listview_footer_loading, listView, false);

            footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
            footerEmptyTextView = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
            footerErrorView = footerView.findViewById(R.id.yl_tv_footer_error_msg);
            footerErrorView.setOnClickListener(footerRetryClickListener);
        }
        return footerView;
    }


    public TextView getFooterEmptyTextView() {
        return footerEmptyTextView;
    }

    @Override
    public void onViewCreated(View inflateView, Bundle savedInstanceState) {
        super.onViewCreated(inflateView, savedInstanceState);
        // Start of the window that Anims.getDelayTime uses to delay every refresh result in
        // getRefreshHttpCallback.
        startTime = System.currentTimeMillis();

        //=== 必须调用
        swipeRefreshLayout = (IRefreshLayout) inflateView.findViewById(R.id.yl_refresh_layout);
        // The layout must contain yl_refresh_layout implementing IRefreshLayout; a missing view
        // gives null here and init throws.
        swipeRefreshLayout.init();
        //--------------列表样式
        View childView = inflateView.findViewById(R.id.yl_listview);
        if (childView instanceof StickyListHeadersListView) {
            stickyListHeadersListView = (StickyListHeadersListView) childView;
        }
        if (stickyListHeadersListView != null) {
            stickyListHeadersListView.setDrawingListUnderStickyHeader(false);
            stickyListHeadersListView.setAreHeadersSticky(true);
            // listView always refers to the real inner ListView, so setChildListView, the scroll
            // threshold and onDestroyView work on the same list in both styles.
            listView = stickyListHeadersListView.getWrappedList();
        } else {
            // A view that is neither a sticky list nor a ListView fails this cast.
            listView = (ListView) childView;
        }

        //无数据时显示的view
        listEmptyTextView = (TextView) inflateView.findViewById(R.id.yl_tv_feed_list_empty);
        //断网显示的view
        networkErrorView = inflateView.findViewById(R.id.yl_layout_network_error);
        // Tapping the network error view simply restarts a full refresh of page 1.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        swipeRefreshLayout.setChildListView(listView);
        final AbsBaseAdapter<?> listAdapter = getListAdapter();
        // The adapter is needed immediately for setAdapter, and later by onScroll and every
        // callback, so null is rejected up front.
        if (listAdapter == null) {
            throw new RuntimeException("======getListAdapter() == null======");
        }
        // Header and footer are added before setAdapter, as ListView on older platform levels
        // requires; in the sticky style the adapter must also implement StickyListHeadersAdapter
        // or the cast throws.
        if (stickyListHeadersListView != null) {
            if (getHeaderView() != null) {
                stickyListHeadersListView.addHeaderView(getHeaderView());
            }
            stickyListHeadersListView.addFooterView(getFooter());
            stickyListHeadersListView.setAdapter((StickyListHeadersAdapter) listAdapter);
            stickyListHeadersListView.setOnItemClickListener(this);
            stickyListHeadersListView.setOnScrollListener(this);
        } else {
            if (getHeaderView() != null) {
                listView.addHeaderView(getHeaderView());
            }
            listView.addFooterView(getFooter());
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);
        }
        listView.setLongClickable(false);
        swipeRefreshLayout.setIOnRefreshListener(this);
    }

    @Override
    public void onArgumentsReset(Bundle newArguments) {
        super.onArgumentsReset(newArguments);
    }


    /********************************下拉刷新
     * start
     ************************************/

    //===============================================
    public void showEmptyView() {
    }

    /**
     * Both empty-state hooks do nothing here; setFooterViewVisibility calls them, so a subclass
     * overrides them to show or hide its own placeholder.
     */
    public void hideEmptyView() {
    }


    public void setListEmptyText(String text) {
        if (listEmptyTextView != null)
            listEmptyTextView.setText(text);
    }


    public void showErrorView() {
        // The tip text is replaced only when getErrorMsg returns non-null; otherwise the layout's
        // own text stays.
        if (getErrorMsg() != null) {
            ((TextView) networkErrorView.findViewById(R.id.yl_tv_error_tip)).setText(getErrorMsg());
        }
        networkErrorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        networkErrorView.setVisibility(View.GONE);
    }

    /**
     * 请求错误时显示的信息，返回null时不修改错误提示的文字
     */
    public String getErrorMsg() {
        return null;
    }

    @Override
    public void onRefresh() {
        // requesting and loadFinished are set even when a refresh is already running; only a call
        // made while loading is false bumps refreshCount, e.g. from 0 to 1, which invalidates any
        // next-page request that captured 0.
        requesting = true;
        loadFinished = false;
        if (!loading) {
            loading = true;
            refreshCount++;
            swipeRefreshLayout.setRefreshing(true);
            HttpRequest request = onRequestList(1, PAGE_COUNT);
            requestList(request, getRefreshHttpCallback());
        }
    }

    protected HttpTaskCallback getRefreshHttpCallback() {
        return getRefreshHttpCallback(null);
    }

    /**
     * Each event is forwarded to the optional callback immediately, while this class's own
     * handling of errors, successes and finish is posted with a delay, so the wrapped callback
     * sees events before the list is updated.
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
                requestFailed = true; //请求失败
                // The failure is shown after the same delay as a success; an empty list gets the
                // full error view, while a list that still has data keeps it and only shows a
                // toast.
                long delaytime = Anims.getDelayTime(startTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRequestFailed(1, e);
                        if (isEmpty()) {
                            showErrorView();
                        } else {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                }, delaytime);
                if (callback != null) {
                    callback.onError(e, isOnCallback);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The extra 100 ms usually lets the success or error runnable apply its result
                // before the flags are cleared and the spinner stops.
                long delaytime = Anims.getDelayTime(startTime) + 100;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        onRequestFinish(1);
                    }
                }, delaytime);
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onSuccess(final HttpTaskMessage msg) {
                super.onSuccess(msg);
                long delaytime = Anims.getDelayTime(startTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新成功后才清空列表，加载出错时保留原列表
                        currPage = 1;
                        // Clearing happens only here on success, so a failed refresh keeps the old
                        // rows on screen.
                        maxPage = 0;
                        getListAdapter().getDataSet().clear();
                        onRequestSuccess(1, msg);
                        //获得分页信息后进行判断
                        if (getCurrPage() >= getMaxPage()) {
                            loadFinished = true;
                            showFooterEmptyView();
                        } else {
                            loadFinished = false;
                        }
                        // Runs after the footer's inner state is chosen and decides whether the
                        // footer itself is visible, based on adapter emptiness.
                        setFooterViewVisibility();
                    }
                }, delaytime);
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        };
    }


    public boolean isEmpty() {

        // Uses the adapter's total count, which decides between the full error view and a toast
        // after a failed refresh.
        return getListAdapter().getCount() == 0;
    }


    /**
     * 根据列表是否为空设置footerView和空白view的显示状态
     */
    public void setFooterViewVisibility() {
        // An empty adapter hides the footer so that no loading or no-more text appears under an
        // empty list.
        if (getListAdapter().isEmpty()) {
            hideFooterView();
            showEmptyView();
        } else {
            showFooterView();
            hideEmptyView();
        }
    }

    public void showFooterView() {
        if (getFooter() != null) {
            getFooter().setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterView() {
        if (getFooter() != null) {
            // INVISIBLE rather than GONE, so the footer row keeps its space in the list.
            getFooter().setVisibility(View.INVISIBLE);
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyTextView.setVisibility(View.INVISIBLE);
            footerErrorView.setVisibility(View.INVISIBLE);
        }
    }
    /********************************下拉刷新
     * end
     ************************************/

    /**
     * -------------------重试事件
     */
    private View.OnClickListener footerRetryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // currPage is unchanged after a failure, so a retry asks for the same page again.
            onRequestNext();
        }
    };

    /**
     * ----------------加载更多的事件start
     **/
    /**
     * 获取下一页
     */
    public void onRequestNext() {
        requesting = true;
        // nextPage is fixed now for onRequestFinish; onRequestStart and onRequestFailed instead
        // recompute getCurrPage() + 1 when they fire. This method does not check loading itself,
        // because onScroll applies that gate.
        final int nextPage = getCurrPage() + 1;
        final int refreshToken = refreshCount;
        showFooterView();
        showFooterLoadingView();

        HttpRequest request = onRequestList(getCurrPage() + 1, PAGE_COUNT);
        requestList(request, new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                onRequestStart(getCurrPage() + 1);
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                requestFailed = true; //标记请求失败
                onRequestFailed(getCurrPage() + 1, e);
                showFooterErrorView();
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // Only the success is discarded when a refresh started in between; onError and
                // onFinished still run for the stale request.
                if (refreshToken != refreshCount) {
                    return;
                }
                // Unlike a refresh, next-page results are applied at once with no delay; e.g.
                // currPage 2 becomes 3 and onRequestSuccess receives 3.
                currPage += 1;
                onRequestSuccess(getCurrPage(), msg);
                //获得分页信息后进行判断
                if (getCurrPage() >= getMaxPage()) {
                    loadFinished = true;
                    showFooterEmptyView();
                } else {
                    loadFinished = false;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                requesting = false;
                onRequestFinish(nextPage);
            }
        });
    }

    /**
     * 请求网络
     */
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        // Clearing the failure flag here lets onScroll auto-load again once any new request has
        // been sent.
        requestFailed = false;
        //默认为GET的Task请求
        HttpTaskMessage msg = new HttpGetTaskMessage(request, getResponseClass());
        msg.setCallback(callback);
        sendMessage(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //没有数据时，上拉不加载更多
        if (!getListAdapter().getDataSet().isEmpty()) {
            // Header and footer rows are subtracted from the total; e.g. with 10 data rows, 1
            // header and 1 footer, totalItemCount is 12 and the threshold is 10, so rows 5 to 10
            // being visible (5 + 6 = 11) triggers the next page.
            if (!loading && loadMoreEnabled && firstVisibleItem + visibleItemCount >= totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount() && !requesting && !loadFinished && !requestFailed) {
                onRequestNext();
            }
        }
    }

    public void showFooterLoadingView() {
        // This and the other two footer state methods show exactly one of the loading, no-more and
        // error views, and only once getFooter has inflated the footer.
        if (footerView != null) {
            footerLoadingView.setVisibility(View.VISIBLE);
            footerEmptyTextView.setVisibility(View.INVISIBLE);
            footerErrorView.setVisibility(View.INVISIBLE);
        }
    }


    public void showFooterEmptyView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyTextView.setVisibility(View.VISIBLE);
            footerErrorView.setVisibility(View.INVISIBLE);
        }
    }


    public void showFooterErrorView() {
        if (footerView != null) {
            footerLoadingView.setVisibility(View.INVISIBLE);
            footerEmptyTextView.setVisibility(View.INVISIBLE);
            footerErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners before the views are torn down so that no late scroll or refresh
        // event reaches this fragment.
        swipeRefreshLayout.setIOnRefreshListener(null);
        swipeRefreshLayout.setChildListView(null);
        getListView().setOnScrollListener(null);
        getListView().setOnItemClickListener(null);
        super.onDestroyView();
    }


    /**
     * ----------------加载更多的事件end
     **/

    public void setmIsFooterLoadFinish(boolean mIsFooterLoadFinish) {
        // Setting true stops onScroll from loading more until a refresh or a later success resets
        // it.
        this.loadFinished = mIsFooterLoadFinish;
    }

    public boolean isLoadMore() {
        return loadMoreEnabled;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        // Turning this off stops only the automatic load in onScroll; the footer retry still calls
        // onRequestNext.
        this.loadMoreEnabled = isLoadMore;
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        // Scrolls to the top only when the adapter exists and has items.
        if (getListAdapter() != null && !getListAdapter().isEmpty()) {
            getListView().smoothScrollToPosition(0);
        }
    }

    /**
     * 获取ListView的Adapter
     */
    public abstract AbsBaseAdapter<?> getListAdapter();

    /**
     * Class passed to HttpGetTaskMessage for every list request, both refresh and next page.
     */
    public abstract Class<? extends HttpResponse> getResponseClass();


    /**
     * 请求网络之前。
     */
    public abstract void onRequestStart(final int page);

    /**
     * 请求网络结束。
     */
    public abstract void onRequestFinish(final int page);

    /**
     * Called with page 1 for a refresh and with currPage + 1 for the next page; the returned
     * request is sent as a GET.
     */
    public abstract HttpRequest onRequestList(final int page, final int pageSize);


    /**
     * 请求成功后，处理列表数据
     *
     * @param page
     * @param msg
     */
    public abstract void onRequestSuccess(int page, HttpTaskMessage msg);


    /**
     * For a refresh it is called from the delayed runnable with page 1; for a next page it is
     * called at once with currPage + 1.
     */
    public abstract void onRequestFailed(int page, TaskException e);

}
