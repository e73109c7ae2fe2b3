/*
 * A RelativeLayout that hosts a RecyclerView inside a SwipeRefreshLayout and drives paged loading
 * of a CommonAdapter. After setup, pull-to-refresh or refresh() requests the first page. An idle
 * scroll that shows the last row requests the next page, by page number or by lastId according to
 * pagingMode. The PageRequest must implement the matching sub-interface, or the cast throws
 * ClassCastException. The caller loads the data and passes the before and after item counts to
 * refreshPageStatus, which sets state. When the footer row is bound it reads state to choose its
 * message, and a click on it uses state to choose between retry and next page.
 */
package cn.lorlarix.sdk.app.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;

/**
 * Description : 分页控件
 */

public class PageRecyclerView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {

    /******************* View *******************/
    private Context context;
    /**
     * Its DataSet count and getItemCount drive the scroll check; it is null until setup, so
     * scrolling or refreshing before setup fails.
     */
    private CommonAdapter adapter;
    private PageRequest pageRequest;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    /******************* Data *******************/
    private int lastVisibleItem;//当前屏幕最后一个展示的item的位置
    /**
     * Must be positive, because the scroll check computes itemCount % pageSize.
     */
    private int pageSize = 10;
    private int currentPage = 1;
    private String lastId = "";
    /**
     * Changed by updateFooterStatus, the scroll listener, onRefresh and the footer's retry.
     * LOADING and END block further scroll-triggered requests.
     */
    private int state = STATE_IDLE;
    private int pagingMode = PAGE_MODE_INDEX;
    /******************* Const *******************/
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_END = 3;
    public static final int STATE_EMPTY = 4;
    /******************* Page Mode *******************/
    public final static int PAGE_MODE_INDEX = 0; //索引方式,默认支持此方式
    public final static int PAGE_MODE_LAST_ID = 1; //最后一条id
    private IEmptyHandler emptyHandler;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (state == STATE_LOADING || state == STATE_END) {
                return;
            }
            int itemCount = adapter.getDataSet().getCount();
            //数据项必须大于等于每页大小
            //不是滚动状态
            //当前数据量能被页大小整除
            if (itemCount >= pageSize && newState == RecyclerView.SCROLL_STATE_IDLE && (itemCount % pageSize) == 0) {
                if (pagingMode == PAGE_MODE_INDEX) {
                    //加载下一页数据
                    if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                        // currentPage advances before the request, so with the default 1 the first
                        // scroll load asks for page 2.
                        currentPage++;
                        state = STATE_LOADING;
                        ((ReqPageWithIndex) pageRequest).requestPage(currentPage);
                    }
                } else {
                    // This view never changes lastId; the caller must store the new one through
                    // setLastId after each load.
                    if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                        state = STATE_LOADING;
                        ((ReqPageWithID) pageRequest).requestPage(lastId);
                    }
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Adapter position, counting headers and the footer, recorded on every scroll so
            // onScrollStateChanged can tell whether the last row is showing.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

    };

    public PageRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化资源
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Inflated with this view as root, so the RecyclerView and SwipeRefreshLayout become
        // children found by id just below.
        LayoutInflater.from(context).inflate(R.layout.yl_widget_page_recycler, this);
        recyclerView = (RecyclerView) findViewById(R.id.yl_recycler);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.yl_refresh_layout);
    }


    /**
     * setup the PageRecyclerView
     *
     * @param adapter
     */
    public void setup(CommonAdapter adapter, PageRequest callback, IEmptyHandler emptyHandler) {
        setup(adapter, callback, emptyHandler, true);
    }

    /**
     * Call this once, because each call with isPaging true adds another footer and another scroll
     * listener. Without paging, only onRefresh requests pages.
     */
    public void setup(CommonAdapter adapter, PageRequest callback, IEmptyHandler emptyHandler, boolean isPaging) {
        this.adapter = adapter;
        pageRequest = callback;
        this.emptyHandler = emptyHandler;
        recyclerView.setHasFixedSize(false);
        // A layout manager passed to setLayoutManager is used only if it was set before this call;
        // otherwise a vertical SmoothLinearLayoutManager is created.
        RecyclerView.LayoutManager lm = getLayoutManager();
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(this.adapter);
        //设置刷新Color
        refreshLayout.setColorSchemeResources(R.color.yl_swipe_refresh_colors_01, R.color.yl_swipe_refresh_colors_02, R.color.yl_swipe_refresh_colors_03, R.color.yl_swipe_refresh_colors_04);
        //refresh listener
        refreshLayout.setOnRefreshListener(this);
        if (isPaging) {
            //setup footer
            this.adapter.addFooter(new ListFooter(context, recyclerView));
            //RecyclerView 滚动时监听
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * oldCount and afterCount are data counts before and after a load. With pageSize 10, going
     * from 10 to 20 sets IDLE, 20 to 25 sets END, and 0 to 0 sets EMPTY and reports an empty list.
     * Every other case reports false to the empty handler.
     */
    public void refreshPageStatus(int oldCount, int afterCount) {
        //如果数据为空将状态置为空（刷新时不显示加载提示）
        if (isListEmpty(oldCount, afterCount)) {
            updateFooterStatus(STATE_EMPTY);
        }
        //列表是否为空
        if (emptyHandler != null) {
            emptyHandler.onEmptyList(isListEmpty(oldCount, afterCount));
        }
        //列表是否还有下一页
        if (hasNextPage(oldCount, afterCount)) {
            updateFooterStatus(STATE_IDLE);
        } else if (!isListEmpty(oldCount, afterCount)) {
            updateFooterStatus(STATE_END);
        }
    }

    private boolean isListEmpty(int oldCount, int afterCount) {
        //列表是否为空
        return (oldCount == 0 && afterCount == 0);
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        // The same instance is read by the scroll listener to get lastVisibleItem.
        if (layoutManager == null) {
            // 可对比的LinearLayoutManager , SmoothLinearLayoutManager
            layoutManager = new SmoothLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
        return layoutManager;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * 设置分页模式
     *
     * @param mode 0：页码，1：lastId
     */
    public void setPagingMode(int mode) {
        pagingMode = mode;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * set current page, Such as: 0 or 1, default 1
     *
     * @param page
     */
    public void setCurrentPage(int page) {
        // In index mode the scroll and footer requests ask for currentPage + 1, and onRefresh
        // resets it to 1.
        currentPage = page;
    }

    public void setLastId(String id) {
        lastId = id;
    }

    /**
     * 更新 FooterView 的展示状态
     * {@link PageRecyclerView#STATE_IDLE}
     * {@link PageRecyclerView#STATE_LOADING}
     * {@link PageRecyclerView#STATE_ERROR}
     * {@link PageRecyclerView#STATE_END}
     *
     * @param state
     */
    public void updateFooterStatus(int state) {
        // Only stores the value; the footer text changes the next time the footer row is bound.
        this.state = state;
    }


    private boolean hasNextPage(int oldCount, int afterCount) {
        // A next page is assumed only when at least one full page was added.
        return oldCount != afterCount && ((afterCount - oldCount) >= pageSize);
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * 分页请求页码回调
     */
    public interface PageRequest {
        // 非特殊情况不要在此类添加方法，子接口定义具体方法即可
    }

    /**
     * 实现基于页码的请求
     */
    public interface ReqPageWithIndex extends PageRequest {
        void requestPage(int page);
    }

    /**
     * 实现基于lastID的请求
     */
    public interface ReqPageWithID extends PageRequest {
        void requestPage(String lastId);
    }

    /**
     * Description : 页脚
     */
    class ListFooter extends AttachmentHolder {

        TextView messageView;

        /**
         * An inner class, so it reads the outer view's state, paging mode and page counters
         * directly.
         */
        ListFooter(Context context, ViewGroup parent) {
            super(context, parent, R.layout.yl_holder_footer);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Only the message text depends on state; any other value leaves the previous text in
            // place.
            switch (state) {
                case STATE_IDLE:
                case STATE_LOADING:
                    messageView.setText("数据加载中...");
                    break;
                case STATE_ERROR:
                    messageView.setText("数据加载失败，点击重试");
                    break;
                case STATE_END:
                    messageView.setText("--  The End  --");
                    break;
                case STATE_EMPTY:
                    messageView.setText("");
                    break;
            }
        }

        @Override
        public void onViewInit(View itemView) {
            messageView = bindView(R.id.text_msg);
            // Clicks on the footer container go to onItemClick below.
            registerClick(R.id.ly_footer);
        }

        @Override
        public void onItemClick(View v) {
            // Only in ERROR does a click set LOADING; in any other state it requests the next page
            // and leaves state as it is.
            if (v.getId() == R.id.ly_footer) {
                //点击重试
                if (state == STATE_ERROR) {
                    state = STATE_LOADING;
                    if (pagingMode == PAGE_MODE_INDEX) {
                        ((ReqPageWithIndex) pageRequest).requestPage(currentPage);//重试时请求同一页
                    } else {
                        ((ReqPageWithID) pageRequest).requestPage(lastId);
                    }
                } else {
                    //加载下一页
                    if (pagingMode == PAGE_MODE_INDEX) {
                        currentPage++;
                        ((ReqPageWithIndex) pageRequest).requestPage(currentPage);
                    } else {
                        ((ReqPageWithID) pageRequest).requestPage(lastId);
                    }
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // Index mode restarts from page 1; lastId mode passes an empty string and leaves the
        // stored lastId unchanged.
        state = STATE_LOADING;
        if (pagingMode == PAGE_MODE_INDEX) {
            currentPage = 1;
            ((ReqPageWithIndex) pageRequest).requestPage(1);
        } else {
            ((ReqPageWithID) pageRequest).requestPage("");
        }

        // The spinner is hidden at once instead of when the data arrives.
        refreshLayout.setRefreshing(false);
    }

    public interface IEmptyHandler {

        /**
         * Receives true only when both counts given to refreshPageStatus are zero.
         */
        void onEmptyList(boolean isEmptyList);
    }


}
