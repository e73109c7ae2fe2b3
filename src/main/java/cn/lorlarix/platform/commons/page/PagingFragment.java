/*
 * Drives a paged list screen: a refresh layout wraps a RecyclerView whose adapter carries a footer
 * attachment showing loading, error, empty or idle states. Pull-to-refresh, scrolling near the
 * end, footer clicks and page-tool clicks all funnel into request(int), which asks subclasses for
 * parameters and a result type and sends a GET or POST through the SDK. The HTTP callback routes
 * success, error and finish into private handlers that update a shared PageState, the current page
 * number and the page tools. Subclasses supply the adapter, parameters, result type and
 * onPagingSuccess, which must append items so the page-size check can detect the last page.
 */
package cn.lorlarix.platform.commons.page;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment.PagingHttpCallback;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.TimeSyncConfigs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.layoutmanager.ISmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.layoutmanager.OnSmoothListener;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.app.widget.tools.FooterPageTools;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.tonicartos.superslim.LayoutManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 封装好了整体的 列表刷新框架。
 * 包来加载更多,下拉刷新,auto error，上拉提示,是否有数据设计
 */
@ContentView(R.layout.yl_fragment_paging)
public abstract class PagingFragment extends PageFragment implements IRefreshLayout.OnRefreshListener {
    /**
     * Default page size sent with every request and the threshold hasNextPage compares against
     * through getPagingCount.
     */
    public static final int PAGING_COUNT = 20;

    @BindView(R.id.yl_refresh_layout)
    IRefreshLayout yl_refresh_layout;
    @BindView(R.id.yl_recycler)
    RecyclerView yl_recycler;

    /**
     * Chooses between Sdk.http().get and post in request(int, RequestParams); any other value
     * makes that method throw.
     */
    protected HttpMethod mHttpMethod = HttpMethod.GET;
    /**
     * Tracks request state (start, idle, error, dead, time-out) and the last page that loaded
     * successfully; 0 means no page has loaded yet.
     */
    private PageState pageState = new PageState();
    private SmoothLinearLayoutManager layoutManager;
    private AttachmentViewHolder defaultFooterView;
    private FooterPageTools footerTools;
    private long timestamp = 0;
    /**
     * Set by onPagePause and cleared only after a request's finish runnable runs; onRequestSuccess
     * uses it to defer a timed-out result.
     */
    private boolean paused = false;
    /**
     * Set by onRequestSuccess when the list must be reloaded once the current request finishes.
     */
    private boolean refreshAfterFinish = false;

    // 上拉加载更多
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            PagingFragment.this.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            PagingFragment.this.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        paused = true;
    }

    /**
     * Reports the paused flag, not a resumed flag: true from onPagePause until the next request
     * finishes.
     */
    public boolean isAsResumed() {
        return paused;
    }

    public IRefreshLayout getRefreshLayout() {
        return yl_refresh_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Time-sync timestamp taken at creation and again on each onRefresh.
        timestamp = TimeSyncConfigs.getTimestamp();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yl_refresh_layout.init();
        yl_refresh_layout.setChildRecyclerView(yl_recycler);

        // 1. 获取 Adapter
        YlAdapter adapter = getListAdapter();

        // 2. 获取 RecyclerView
        yl_recycler.setHasFixedSize(false);
        // The listener forwards to this class's onScrolled and onScrollStateChanged, which track
        // scrollY and trigger the next page near the end of the list.
        yl_recycler.addOnScrollListener(scrollListener);

        RecyclerView.LayoutManager lm = getLayoutManager();
        // Smooth layout managers read the scrollY accumulated by onScrolled through this listener.
        if (lm instanceof ISmoothLayoutManager) {
            ((ISmoothLayoutManager) lm).setOnSmoothListener(new OnSmoothListener() {
                @Override
                public int getRecyclerScrollY() {
                    return scrollY;
                }
            });
        }

        yl_recycler.setLayoutManager(lm);

        // 3.1 获取头部和尾部视图
        Attachment attachment = adapter.getAttachment();
        onAddHeaderView(attachment);

        onAddFooterView(attachment);

        // 3.2 设置适配器
        yl_recycler.setAdapter((RecyclerView.Adapter) adapter);

        // 4. 刷新监听
        yl_refresh_layout.setIOnRefreshListener(this);

        // Page-tool clicks: state 3 re-requests the current page, loading the next page number,
        // and state 5 scrolls to the top and refreshes; any other state is reported as not
        // handled.
        getPageTools().setPageClickListener(
                new PageTool.PageClickListener() {
                    @Override
                    public boolean onClick(int state) {
                        boolean result = false;

                        if (state == 3) {
                            request(pageState.getCurrentPage());
                            result = true;
                        } else if (state == 5) {
                            forceRefresh();
                            result = true;
                        }

                        return result;
                    }
                }
        );
    }

    /**
     * Loads page currentPage + 1, since request(int) always increments its argument.
     */
    public void requestNextPage() {
        request(pageState.getCurrentPage());
    }

    public void setSwipeRefreshEnable(boolean enable) {
        yl_refresh_layout.setEnabled(enable);
    }

    public void onAddHeaderView(Attachment attach) {
    }

    public void onAddFooterView(Attachment attach) {
        attach.addFooter(getDefaultFooterView());
    }

    public FooterPageTools getFooterToolsLayout() {
        if (footerTools == null)
            footerTools = new FooterPageTools(getAttachedActivity());

        return footerTools;
    }

    /**
     * Creates the footer holder once and caches it, so the footer click listener is also
     * registered only once.
     */
    protected AttachmentViewHolder getDefaultFooterView() {
        if (defaultFooterView == null) {
            defaultFooterView = new AttachmentViewHolder(getContext(), getRecyclerView(), getFooterToolsLayout()) {

                @Override
                public void onBindViewHolderAttachment(int position) {
                    // The footer content changes only when the page tools report state 0; checks
                    // run in order, so dead wins over time-out, time-out over loading, and so on.
                    if (getPageTools().getState() == 0) {
                        if (pageState.isDead()) {
                            getFooterToolsLayout().show(PageTool.STATE_EMPTY);
                        } else if (pageState.isTimeOut()) {
                            getFooterToolsLayout().show(PageTool.STATE_TIME_OUT);
                        } else if (pageState.isStart()) {
                            getFooterToolsLayout().show(PageTool.STATE_LOADING);
                        } else if (pageState.isError()) {
                            PageToolsParams errorParams = getFooterToolsLayout().getParams(PageTool.STATE_ERROR);
                            // The error text depends on whether the network is currently
                            // reachable.
                            if (NetworkUtil.isNetworkAvailable()) {
                                errorParams.setContent("出了点问题,再试一次吧");
                            } else {
                                errorParams.setContent("网络不给力！稍后再来一次吧");
                            }
                            getFooterToolsLayout().show(PageTool.STATE_ERROR);
                        } else if (pageState.getCurrentPage() == 1 || pageState.isIdle()) {
                            getFooterToolsLayout().show(PageTool.STATE_IDLE);
                        }
                    }
                }
            };

            getFooterToolsLayout().setPageClickListener(new PageTool.PageClickListener() {
                @Override
                public boolean onClick(int state) {
                    boolean result = false;

                    // Footer retry only reacts to state 3 while the state is error; state 5 forces
                    // a refresh and reports the click as handled.
                    if (state == 3 && pageState.isError()) {
                        request(pageState.getCurrentPage());
                    } else if (state == 5) {
                        forceRefresh();
                        return true;
                    }
                    return result;
                }
            });
        }
        return defaultFooterView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is built whenever the cached one is not the one installed on the
        // RecyclerView, so each onViewCreated gets a fresh instance before setLayoutManager.
        if (layoutManager == null || yl_recycler.getLayoutManager() != layoutManager) {
            layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false)
            ;
        }
        return layoutManager;
    }

    public void setHttpMethod(HttpMethod method) {
        mHttpMethod = method;
    }


    abstract public YlAdapter getListAdapter();

    /**
     * Clears the adapter's data set without notifying; onRequestFinished later calls
     * notifyDataSetChanged.
     */
    protected void clearList() {
        getListAdapter().getDataSet().clear();
    }

    public RecyclerView getRecyclerView() {
        return yl_recycler;
    }

    @Override
    public void onRefresh() {
        // Reset a terminal or idle state so the reload runs from scratch; passing 0 makes request
        // load page 1.
        if (pageState.isIdle() || pageState.isDead() || pageState.isError()) {
            pageState.relive();
        }
        request(0);
        yl_refresh_layout.setRefreshing(isSwipeRefreshing());
        timestamp = TimeSyncConfigs.getTimestamp();
    }

    /**
     * 当 getResType() 返回 List 时, 作为 List 的元素类型使用
     *
     * @return 列表元素的类型
     */
    public Type getResActualType() {
        return null;
    }

    //**************************请求网络****************************
    private void request(final int page) {
        // Callers pass the last loaded page; next is the page to fetch, e.g. currentPage 2 fetches
        // page 3, and 0 fetches page 1.
        final int next = page + 1;
        pageState.start();

        // The full-screen loading view is shown only for a first page, and by default only while
        // the list is empty; later pages hide the page tools and rely on the footer.
        if (next == 1) {
            if (isShowRequestBigLoading())
                getPageTools().show(PageTool.STATE_LOADING);
        } else {
            getPageTools().hide();
        }

        ((RecyclerView.Adapter) getListAdapter()).notifyItemChanged(getDefaultFooterView().getItemPosition());

        // Rebinding the footer item lets it show the loading state set by pageState.start() just
        // above.
        request(next, getRequestParams(next, PagingFragment.PAGING_COUNT));
    }

    /**
     * 请求时是否显示大加载,默认在列表为空时显示
     *
     * @return whether show loading
     */
    protected boolean isShowRequestBigLoading() {
        return getListAdapter().getDataSet().isEmpty();
    }

    private void request(final int page, final RequestParams params) {
        Type type = getResType();

        // A raw List result type is wrapped in a ParameterizedType whose element type comes from
        // getResActualType, so the SDK can parse list elements.
        if (type == List.class) {
            final Type finalType = type;
            type = new ParameterizedType() {

                @Override
                public Type[] getActualTypeArguments() {
                    return new Type[]{getResActualType()};
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }

                @Override
                public Type getRawType() {
                    return finalType;
                }
            };
        }

        Callback.CommonCallback callback =
                new PagingHttpCallback(type) {

                    @Override
                    public void onStarted() {
                        super.onStarted();
                        onRequestStart(page);
                    }

                    @Override
                    public void onSuccess(final Object result) {
                        super.onSuccess(result);
                        postOnPageAnimationEnd(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onRequestSuccess(page, result);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Errors are handled immediately, not deferred like success and finish.
                        onRequestError(page, ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        postOnPageAnimationEnd(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after the result is handled; clears paused and, if
                                        // onRequestSuccess deferred a timed-out result, forces a
                                        // refresh from page 1.
                                        onRequestFinished(page);
                                        paused = false;
                                        if (refreshAfterFinish) {
                                            refreshAfterFinish = false;
                                            forceRefresh();
                                        }
                                    }
                                }
                        );
                    }


                    @Override
                    public Object prepare(Object rawData) {
                        return onRequestPrepare(rawData);
                    }

                };

        if (mHttpMethod == HttpMethod.GET) {
            Sdk.http().get(params, callback);
        } else if (mHttpMethod == HttpMethod.POST) {
            Sdk.http().post(params, callback);
        } else {
            throw new RuntimeException("unknow http method");
        }

    }

    private void onRequestStart(int page) {
        onPagingStart(page);
    }

    private Object onRequestPrepare(Object rawData) {
        return onPagingPrepare(rawData);
    }

    private void onRequestSuccess(int page, Object result) {
        // setPage
        pageState.setCurrentPage(page);

        // A timed-out result arriving while paused is dropped and replaced by a full refresh once
        // the request finishes.
        if (isPagingTimeOut(result) && paused) {
            refreshAfterFinish = true;
        } else {
            if (page == 1) {
                // Page 1 replaces the list, so refreshes do not append to old items.
                clearList();
            }

            // Item counts before and after onPagingSuccess tell hasNextPage how many items this
            // page added.
            int firstCount = getListAdapter().getDataSet().getCount();

            // When the fragment is not added, the result is not applied and the state stays as
            // started.
            if (this.isAdded()) {
                onPagingSuccess(page, result);
                int cureentCount = getListAdapter().getDataSet().getCount();
                if (isPagingTimeOut(result)) {
                    pageState.timeOut();
                } else if (!hasNextPage(firstCount, cureentCount)) {
                    pageState.dead();
                }
            }
        }
    }

    /**
     * Does nothing once the fragment is no longer attached; otherwise scrolls to
     * smoothScrollFirstPosition and reloads from page 1.
     */
    private void forceRefresh() {
        if (this.isStillAttached()) {
            getRecyclerView().smoothScrollToPosition(smoothScrollFirstPosition());
            onRefresh();
        }
    }

    protected int getPagingCount() {
        return PagingFragment.PAGING_COUNT;
    }

    /**
     * A page is the last one when it adds nothing or fewer than getPagingCount items: with size
     * 20, going from 20 to 40 items keeps paging, while 20 to 35 marks the list dead.
     */
    protected boolean hasNextPage(int firstCount, int cureentCount) {
        return !(firstCount == cureentCount || cureentCount - firstCount < getPagingCount());
    }

    protected boolean isPagingTimeOut(Object result) {
        return false;
    }

    private void onRequestError(int page, Throwable ex, boolean isOnCallback) {
        String code;
        String msg;
        boolean isDeadData = false;

        // HttpExceptions with no error code fall back to the numeric code; the codes "EMPTY_DATA"
        // and "9989" both end paging instead of marking an error and are reported as "EMPTY_DATA".
        if (ex instanceof HttpException) {
            code = ((HttpException) ex).getErrorCode();
            if (TextUtils.isEmpty(code)) {
                code = String.valueOf(((HttpException) ex).getCode());
            } else if ("EMPTY_DATA".equals(code) || "9989".equals(code)) {
                //EMPTY_DATA dead 数据不可翻页
                isDeadData = true;
                code = "EMPTY_DATA";
            }
            msg = ex.getMessage();
        } else {
            // Any other throwable is reported as a connection failure with a fixed message.
            code = String.valueOf(Constants.TaskMessage.ERROR_CODE_NET_NOT_CONN);
            msg = "网络不给力！稍后再来一次吧";
        }
        if (!isDeadData) {
            pageState.error();
        } else {
            pageState.dead();
        }
        onPagingError(page, code, msg, ex);
    }


    public final void dead() {
        pageState.dead();
    }

    /**
     * Chooses what the page tools show based on the state left by success or error; a request
     * still marked start becomes idle here, which re-enables scroll-triggered paging.
     */
    private void onRequestFinished(int page) {
        boolean isFirstPage = page == 1;
        if (this.isAdded()) {
            if (pageState.isError()) {
                // The full-screen error view appears only when the first page fails with nothing
                // listed; otherwise the footer shows the error.
                if (isFirstPage && getListAdapter().getDataSet().isEmpty()) {
                    getPageTools().show(PageTool.STATE_ERROR);
                } else {
                    getPageTools().hide();
                }
            } else if (pageState.isDead() || pageState.isTimeOut()) {
                if (getListAdapter().getDataSet().isEmpty()) {
                    getPageTools().show(PageTool.STATE_EMPTY);
                } else {
                    getPageTools().hide();
                }
            } else {
                pageState.idle();
                getPageTools().hide();
            }

            // Stops the refresh spinner and redraws the whole list, footer included, after the
            // subclass hook.
            yl_refresh_layout.setRefreshing(false);

            onPagingFinished(page);
            getListAdapter().notifyDataSetChanged();
        }
    }

    protected boolean isSwipeRefreshing() {
        return true;
    }

    /**
     * 请求开始
     */
    protected void onPagingStart(int page) {
    }

    /** 预处理包装的结果 **/
    protected Object onPagingPrepare(Object result) {
        return result;
    }

    /** 请求成功 **/
    abstract protected int onPagingSuccess(int page, Object result);

    /**
     * Called when a request fails
     **/
    protected void onPagingError(int page, String code, String msg, Throwable ex) {
        // Default error handling shows the message as a toast; overrides replace it.
        ToastUtil.show(msg);
    }

    protected void onPagingFinished(int page) {
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        // Scrolls to the configured position only when the list has items.
        if (getListAdapter() != null && !getListAdapter().getDataSet().isEmpty())
            getRecyclerView().smoothScrollToPosition(smoothScrollFirstPosition());
    }

    /**
     * 用户双击 recyclerView 跳转的位置
     * 默认为 0
     *
     * @return 用户双击跳转的位置
     */
    protected int smoothScrollFirstPosition() {
        return 0;
    }

    /**
     * 监听 {@link android.support.v7.widget.RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)}
     *
     * @param recyclerView recyclerView
     * @param dx           x
     * @param dy           y
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Sums vertical deltas into a running offset; it is never reset, even after refresh.
        scrollY += dy;
    }

    private int scrollY;

    public int getScrollY() {
        return scrollY;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Paging from scroll only starts while idle with items listed, so no second request starts
        // during loading, after an error or after the last page.
        if (getListAdapter().getDataSet().isEmpty() || !pageState.isIdle()) {
            return;
        }


        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        int firstVisItem;
        int visCount;

        if (lm instanceof LinearLayoutManager) {
            firstVisItem = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            visCount = ((LinearLayoutManager) lm).findLastVisibleItemPosition() - firstVisItem;
        } else if (lm instanceof LayoutManager) {
            firstVisItem = ((LayoutManager) lm).findFirstVisibleItemPosition();
            visCount = ((LayoutManager) lm).findLastVisibleItemPosition() - firstVisItem;
        } else {
            throw new RuntimeException("fuck you ");
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        // Loads more when the last visible item is within two of the adapter end, footer included:
        // first 15, last 19 gives 15 + 4 + 2 = 21, which meets 21 items. Requires that a page has
        // already loaded.
        if (((firstVisItem + visCount + 2) >= adapter.getItemCount())
                && pageState.getCurrentPage() != 0) {
            request(pageState.getCurrentPage());
        }
    }

    //********************************本基类设计的 getData *********************************************

    /**
     * @return 网络请求 请求参数
     */
    public abstract RequestParams getRequestParams(int pageNumber, int pageCount);

    /**
     * 请求结果的解析类型
     * 返回 List 时, 元素类型由 getResActualType() 给出
     *
     * @return 请求结果的解析类型
     */
    public abstract Type getResType();

    public boolean isError() {
        return pageState.isError();
    }

    protected boolean isStart() {
        return pageState.isStart();
    }

    protected boolean isIdle() {
        return pageState.isIdle();
    }

    protected boolean isDead() {
        return pageState.isDead();
    }


}
