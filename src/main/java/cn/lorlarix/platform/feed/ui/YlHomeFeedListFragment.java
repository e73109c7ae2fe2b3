/*
 * Shows the home feed as a paged list with a pull-to-refresh header, an index-entry header, a
 * newest-post/newest-reply order filter and a back-to-top button. The base list class drives
 * paging through getRequestParams, getResType, isPagingTimeOut and onPagingSuccess, and loaded
 * items are appended to feedDataSet behind feedAdapter. Each onRefresh also calls
 * requestIndexEntry, whose onFinished sends handler message 2 after 600 ms; that runs
 * requestAdPop, which may send message 4 to open the ad page. The shared isReplyOrder flag drives
 * both filter views and the request's orderBy, while topButtonShown and the handler coordinate the
 * back-to-top animations.
 */
package cn.lorlarix.platform.feed.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.widget.StickySwipeRefreshLayout;
import cn.lorlarix.platform.feed.holder.IndexEntryHolder;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.FeedListParams;
import cn.lorlarix.platform.feed.model.FeedListResponse;
import cn.lorlarix.platform.feed.model.HomeIndexEntry;
import cn.lorlarix.platform.feed.model.IndexEntry;
import cn.lorlarix.platform.feed.model.IndexEntryCollection;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.platform.homepage.ui.DataSuccessListener;
import cn.lorlarix.platform.homepage.ui.IHomeFeedFragment;
import cn.lorlarix.platform.homepage.ui.utils.SyncFeedDataSet;
import cn.lorlarix.platform.homepage.ui.widget.MessageTopGroupView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.config.TimeSyncConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题频道 （帖子列表）
 * 上拉下拉分页加载模式
 */
@ContentView(R.layout.yl_fragment_home_feed_list)
public class YlHomeFeedListFragment extends AbsFeedListFragment implements IHomeFeedFragment {

    /**
     * Entries handed to the IndexEntryHolder header through getDatas. The same list instance is
     * cleared and refilled by the requestIndexEntry callbacks, so the header sees new entries
     * after the adapter is notified.
     */
    private ArrayList<IndexEntry> indexEntries = new ArrayList<>();
    /**
     * First collection of the latest index-entry response, or null until one arrives. The header
     * reads it through getIndexEntryCollection.
     */
    private IndexEntryCollection indexEntryCollection;
    /**
     * Notified on every FeedListResponse page result, before its items are processed. Set through
     * setOnDataSuccessListener and may be null.
     */
    private DataSuccessListener dataSuccessListener;
    /**
     * Lets tryResetPage start the first refresh only once. After that, a refresh there happens
     * only when the list is in an error state.
     */
    private boolean hasRefreshed;
    @BindView(R.id.ly_root)
    RelativeLayout mLyRoot;
    @BindView(R.id.yl_iv_top)
    View yl_iv_top;

    @BindView(R.id.yl_page_tools)
    PageTool yl_page_tools;

    /**
     * Sticky copy of the order filter. refreshFilterState keeps it in step with the header copy
     * bound in onAddHeaderView.
     */
    @BindView(R.id.yl_view_order_1)
    View mFilterOrder1;
    @BindView(R.id.yl_view_order_2)
    View mFilterOrder2;

    /**
     * Shown once the first visible adapter position is 1 or more, hidden otherwise, as decided in
     * onScrolled.
     */
    @BindView(R.id.stick_top)
    View mStickTop;
    /**
     * Switcher showing the updated-post and updated-reply counts after the first page loads.
     * addHeaderTipsLayout assigns it again with findViewById.
     */
    @BindView(R.id.yl_tv_feed_list_post_count_tips)
    TextSwitcher yl_tv_feed_list_post_count_tips;
    @BindView(R.id.yl_layout_message_top)
    MessageTopGroupView yl_layout_message_top;
    /**
     * Created in addHeaderTipsLayout and null before then, which setHeaderRefreshTipsView checks
     * before using it.
     */
    private TextView refreshMessageView;
    private TextView refreshTipsView;
    /**
     * Intended state of the back-to-top button, changed as each animation starts. The view's
     * visibility only changes when the animation ends.
     */
    private boolean topButtonShown = false;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * False selects orderBy "1" and true selects "2" in getRequestParams. Only onClickFilter
     * changes it.
     */
    private boolean isReplyOrder = false;

    /**
     * Created lazily together with feedAdapter on the first getListAdapter call.
     */
    private DataSet<FeedItem> feedDataSet;
    private AbsAdapter<FeedItem> feedAdapter;
    /**
     * Cached on the first onScrolled call from the base class's layout manager.
     */
    private LinearLayoutManager layoutManager2;

    /**
     * Builds the white, 12 dp, centred TextViews that the post-count TextSwitcher swaps between.
     * setPostCountTips installs it only while the switcher has no children.
     */
    private ViewSwitcher.ViewFactory textViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = new TextView(getAttachedActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            return textView;
        }
    };

    /**
     * Message 2 comes delayed from requestIndexEntry and starts the ad check. Message 4 comes from
     * the ad response and carries the ad timestamp bundle. Message 40 comes one second after
     * scrolling stops and hides the top button.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 请求广告弹窗
                    requestAdPop();
                    break;
                case 4:
                    // 显示弹窗
                    if (Sdk.page().getTopFragment() != null && "YlHomePageFragment".equals(Sdk.page().getTopFragment().getClass().getSimpleName())
                            && Sdk.data().getInt("host_tab_index") == 0) {
                        Bundle bundle = msg.getData();
                        YlPageManager.INSTANCE.openPage("common/ad", bundle, Anims.FADE_IN);
                    }
                    break;
                case 40: // 隐藏滑动置顶
                    // Rechecked when the message arrives, because the button may already have been
                    // hidden during the one-second delay.
                    if (topButtonShown) {
                        topButtonShown = false;
                        yl_iv_top.startAnimation(hideAnimation);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Order matters here: addHeaderTipsLayout creates refreshTipsView, which the next lines use.
     * initAnimation must run before any scroll callback starts the top-button animations.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderRefreshTipsView();
        addHeaderTipsLayout(view);

        StickySwipeRefreshLayout stickySwipeRefreshLayout = (StickySwipeRefreshLayout) getRefreshLayout();
        refreshTipsView.setText("下拉刷新...");
        stickySwipeRefreshLayout.setOnRefreshingReadyListener(new StickySwipeRefreshLayout.OnRefreshingReadyListener() {
            // Last reported ready state, so the tip text is only rewritten on a change between
            // ready and not ready.
            boolean readyState;

            @Override
            public void onReady(boolean ready) {
                if (ready != readyState) {
                    if (ready) {
                        refreshTipsView.setText("松手刷新...");
                    } else {
                        refreshTipsView.setText("下拉刷新...");
                    }
                }
                readyState = ready;
            }
        });

        initAnimation();
        // Triggers the first refresh when the fragment is not hidden.
        tryResetPage();

        //跳转到指定页面
        String adUrl = Sdk.data().getString("welcome_ad_url");
        if (!TextUtils.isEmpty(adUrl)) {
            // The stored URL is cleared before the page is opened, so a later view creation does
            // not open it again.
            Sdk.data().cleanCache("welcome_ad_url");
            LorlarixURL url = LorlarixURL.newInstance(adUrl);
            Sdk.protocol().openPage(url);
        }
        initFilter();
    }

    @Override
    public PageTool getPageTools() {
        return yl_page_tools;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (layoutManager2 == null) {
            layoutManager2 = (LinearLayoutManager) getLayoutManager();
        }
        int firstPos = layoutManager2.findFirstVisibleItemPosition();
        mStickTop.setVisibility(firstPos >= 1 ? View.VISIBLE : View.INVISIBLE);
        // Called on every scroll step so the sticky filter always matches isReplyOrder.
        refreshFilterState(mFilterOrder1, mFilterOrder2);
        if (firstPos < 2) {
            if (topButtonShown && yl_iv_top.getVisibility() == View.VISIBLE) {
                yl_iv_top.startAnimation(hideAnimation);
                topButtonShown = false;
            }
        } else {
            // 显示置顶按钮，1，如果显示中，隐藏逻辑
            if (topButtonShown) {
                if (dy > 8) {
                    topButtonShown = false;
                    yl_iv_top.startAnimation(hideAnimation);
                }
            } else {
                // 2，如果隐藏中，显示逻辑
                if (dy < 0) {
                    if (-dy > 20) {
                        topButtonShown = true;
                        yl_iv_top.startAnimation(showAnimation);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滑动停止，隐藏滑动置顶
            if (topButtonShown) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(40);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Both animations apply the final visibility in onAnimationEnd. A view hidden by hideAnimation
     * stays INVISIBLE until showAnimation finishes again.
     */
    private void initAnimation() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_dismiss);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                yl_iv_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                yl_iv_top.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onPagingStart(int page) {
        super.onPagingStart(page);
        Intent refresh = new Intent("home_feed_refresh");
        refresh.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(refresh);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();

        Tracker.onControlEvent("FeedMode", getPageName());

        if (isAsResumed()) {
            tryLoadNextPage();
        }
    }

    /**
     * 尝试加载下一页
     */
    private void tryLoadNextPage() {
        requestNextPage();
    }

    /**
     * Does nothing to the list while hidden. When visible, it refreshes the first time and
     * afterwards only if the list reports an error. The message count is updated in every case.
     */
    private void tryResetPage() {
        if (!isHidden()) {
            if (!hasRefreshed) {
                onRefresh();
                hasRefreshed = true;
            } else {
                if (isError()) {
                    onRefresh();
                }
            }
        }
        setMessageCountView();
    }

    /**
     * Cached data is used only when its first collection has entries. Cached entries have their
     * update count set to 0 before being shown. A network success replaces the entries and clears
     * them when the response has no data, and an error only logs.
     */
    private void requestIndexEntry() {
        HomeIndexEntry.Request params = new HomeIndexEntry.Request();
        Sdk.http().get(params, new Callback.CacheCallback<HomeIndexEntry.Response>() {
            @Override
            public boolean onCache(HomeIndexEntry.Response result) {
                // 使用缓存
                if (!CheckerUtils.isNullOrEmpty(result.getData()) && !CheckerUtils.isNullOrEmpty(result.getData().get(0).getIndexEntries())) {
                    indexEntryCollection = result.getData().get(0);
                    indexEntries.clear();
                    List<IndexEntry> indexEntryList = indexEntryCollection.getIndexEntries();
                    if (!CheckerUtils.isNullOrEmpty(indexEntryList)) {
                        for (IndexEntry indexEntry : indexEntryList) {
                            indexEntry.setUpdateCount(0);
                        }
                        indexEntries.addAll(indexEntryList);
                    }
                }
                return false;
            }

            @Override
            public void onSuccess(HomeIndexEntry.Response result) {
                indexEntries.clear();
                if (!CheckerUtils.isNullOrEmpty(result.getData())) {
                    indexEntryCollection = result.getData().get(0);
                    indexEntries.addAll(indexEntryCollection.getIndexEntries());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage(), ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the index header rebinds in both cases. The ad
                // check is then scheduled 600 ms later.
                getListAdapter().notifyDataSetChanged();

                handler.sendEmptyMessageDelayed(2, 600); // 延迟检索弹窗
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryResetPage();
    }

    @OnClick(R.id.yl_iv_top)
    public void onClickBack2Top(View v) {
        getRecyclerView().smoothScrollToPosition(0);
        topButtonShown = false;
        yl_iv_top.startAnimation(hideAnimation);
    }

    @Override
    public YlAdapter getListAdapter() {
        if (feedAdapter == null) {
            feedDataSet = new DataSet<>();
            feedAdapter = new AbsAdapter<>(getAttachedActivity(), feedDataSet, new FeedViewHolderCreator());
            feedAdapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()) {
                @Override
                public void onDeleted(int position, FeedItem resultFeed) {
                    super.onDeleted(position, resultFeed);
                    FeedItem item = feedDataSet.getItem(position);
                    if (resultFeed.equals(item)) {
                        feedDataSet.removeData(position);
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        return feedAdapter;
    }

    @Override
    public String getPageName() {
        return "feed/home";
    }

    @Override
    public boolean isUsePageTrack() {
        return false;
    }

    @Override
    public void onAddHeaderView(Attachment attach) {
        super.onAddHeaderView(attach);
        attach.addHeader(new IndexEntryHolder(getAttachedActivity(), getRecyclerView()) {
            @Override
            public ArrayList<IndexEntry> getDatas() {
                return indexEntries;
            }

            @Override
            public IndexEntryCollection getIndexEntryCollection() {
                return indexEntryCollection;
            }

            @Override
            public String getTrackerPageName() {
                return YlHomeFeedListFragment.this.getPageName();
            }
        });

        // 筛选条件：最新发布、最新回复
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), R.layout.yl_widget_home_feed_list_order) {

            @ViewInject(R.id.yl_view_order_1)
            View orderView1;

            @ViewInject(R.id.yl_view_order_2)
            View orderView2;

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);

                if (isReplyOrder) {
                    orderView1.setSelected(false);
                    orderView2.setSelected(true);
                } else {
                    orderView1.setSelected(true);
                    orderView2.setSelected(false);
                }
            }

            @Event({R.id.yl_view_order_1, R.id.yl_view_order_2})
            private void onClickOrder(View v) {
                // Passes this header's own views, so the clicked view is compared against this
                // header's first option.
                onClickFilter(v, orderView1, orderView2);
            }
        });
    }

    /**
     * Both sticky filter views share one listener that forwards to onClickFilter with the sticky
     * views.
     */
    private void initFilter() {
        refreshFilterState(mFilterOrder1, mFilterOrder2);
        //监听筛选事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFilter(v, mFilterOrder1, mFilterOrder2);
            }
        };
        mFilterOrder1.setOnClickListener(listener);
        mFilterOrder2.setOnClickListener(listener);
    }

    private void refreshFilterState(View filterOrder1, View filterOrder2) {
        if (isReplyOrder) {
            filterOrder1.setSelected(false);
            filterOrder2.setSelected(true);
        } else {
            filterOrder1.setSelected(true);
            filterOrder2.setSelected(false);
        }
    }

    /**
     * Any view other than filter1 means reply order. Example: tapping filter2 while isReplyOrder
     * is false gives true, so the flag flips, "NearestReply" is tracked, the header rebinds, the
     * sticky views update and the list reloads. Tapping the already-selected option changes
     * nothing and does not reload.
     */
    private void onClickFilter(View v, View filter1, View filter2) {
        boolean orderType = v != filter1;
        if (orderType != isReplyOrder) {
            isReplyOrder = orderType;
            Tracker.onControlEvent(
                    isReplyOrder ? "NearestReply" : "NearestPost",
                    getPageName());
            getListAdapter().notifyDataSetChanged();
            refreshFilterState(filter1, filter2);
            onRefresh();
        }
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        FeedListParams request = new FeedListParams();
        request.setIsUpdate(page == 1 ? 1 : 0);
        request.setOrderBy(isReplyOrder ? "2" : "1");
        request.setCount(count);

        return request;
    }

    @Override
    public Type getResType() {
        return FeedListResponse.class;
    }

    // 请求结果是否超时
    @Override
    protected boolean isPagingTimeOut(Object obj) {
        if (obj instanceof FeedListResponse) {
            FeedListResponse response = (FeedListResponse) obj;
            return response.isResponseTimeOut();
        }
        return false;
    }

    @Override
    protected int onPagingSuccess(final int pageIndex, Object result) {
        FeedListResponse res;
        int resultCount = 0;
        if (result instanceof FeedListResponse) {
            res = (FeedListResponse) result;
            if (dataSuccessListener != null) {
                dataSuccessListener.onSuccess();
            }
            FeedListResponse.Data data = res.getData();
            final String commName = data.getCommunityName();
            if (!TextUtils.isEmpty(commName)) {
                LoginUserPrefs.getInstance().setAddress(commName);

            }

            if (pageIndex == 1) {
                Preferences.getInstance().setApartFeedHeaderMsg(LoginUserPrefs.getInstance().getCommId(), data.getTips());
                setHeaderRefreshTipsView();
                setPostCountTips(data.getUpdatePostCount(), data.getReplyUpdateCount());
            }

            final ArrayList<FeedItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                // New items are inserted at the front of the shared SyncFeedDataSet but appended
                // to the end of this list's data set.
                SyncFeedDataSet.getInstance().addDatas(0, items);
                feedDataSet.addDataSet(items);
                resultCount = items.size();
            }

            // Notification and the scroll to the top on page 1 are posted as a task, not run
            // inline.
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    getListAdapter().notifyDataSetChanged();
                    //刷新成功，滚动到第一条数据
                    if (pageIndex == 1) {
                        getRecyclerView().smoothScrollToPosition(0);
                    }
                }
            });
        }

        // Runs for every paging result, even one that is not a FeedListResponse.
        setMessageCountView();

        return resultCount;
    }

    @Override
    public void setMessageCountView() {
        int count = Preferences.getInstance().getMessageCount();
        yl_layout_message_top.setMessageCount(count);
    }


    public void setOnDataSuccessListener(DataSuccessListener lsn) {
        dataSuccessListener = lsn;
    }

    @Override
    public void doRefresh() {
        if (isAdded() && !isDetached()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestIndexEntry();
    }

    @Override
    protected void onPagingError(int pageIndex, String code, String msg, Throwable exp) {
        if ("EMPTY_DATA".equals(code)) {
            PageIntent pi = new PageIntent("channel/tags");
            Sdk.page().openPageForResult(9989, pi, null);
        } else {
            super.onPagingError(pageIndex, code, msg, exp);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 9989) {
            onRefresh();
        } else if (requestCode == REQUEST_CODE_DETAIL_PAGE && data != null && data.containsKey("listPosition")) {
            int listPosition = data.getInt("listPosition");
            if (data.getBoolean("isDelete")) {
                feedDataSet.removeData(listPosition);
                feedAdapter.notifyDataSetChanged();
            } else if (listPosition >= 0) {
                PostFeedItem resultPostFeedItem = data.getParcelable("post");
                FeedItem feedItem = feedAdapter.getDataSet().getItem(listPosition);
                if (feedItem instanceof PostFeedItem && resultPostFeedItem != null) {
                    ((PostFeedItem) feedItem).setPost(resultPostFeedItem.getPost());
                    ((PostFeedItem) feedItem).setCreator(resultPostFeedItem.getCreator());
                    getListAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 添加下拉刷新、顶部提示布局
     * 结构：mSwipeRefreshLayout/mRecyclerView
     *
     * @param view
     */
    private void addHeaderTipsLayout(View view) {
        yl_tv_feed_list_post_count_tips = (TextSwitcher) view.findViewById(R.id.yl_tv_feed_list_post_count_tips);
        View mRefreshHeaderView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_list_refresh_header, (ViewGroup) getRefreshLayout(), false);
        refreshMessageView = (TextView) mRefreshHeaderView.findViewById(R.id.yl_tv_refresh_message);
        refreshTipsView = (TextView) mRefreshHeaderView.findViewById(R.id.yl_tv_refresh_tips);

        ((StickySwipeRefreshLayout) getRefreshLayout()).addHeaderView(mRefreshHeaderView);
    }

    /**
     * Runs only while the "is_show_ad" flag is true (it defaults to true) and the synced time has
     * reached the stored pop timestamp. The flag is set to false before the request, so later
     * calls in this class make no new request. A response with at least one ad sends message 4
     * with the ad timestamp.
     */
    private void requestAdPop() {
        if (Sdk.data().getBoolean("is_show_ad", true)) {
            long timestamp = LoginUserPrefs.getInstance().getAdHomePopTimestamp();
            if (TimeSyncConfigs.getTimestamp() >= timestamp) {
                String bid = "homePop";
                Sdk.data().put("is_show_ad", false);
                Advertise.Request request = new Advertise.Request();
                request.setBid(bid);
                request.setUid(LoginUserPrefs.getInstance().getId());
                Sdk.http().get(request, new Callback.CommonCallback<Advertise.Response>() {
                    @Override
                    public void onSuccess(Advertise.Response result) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            long adTimeStamp = result.getTimestamp();

                            Bundle bundle = new Bundle();
                            bundle.putLong("ad_timestamp", adTimeStamp);
                            Message msg = new Message();
                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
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
                });
            }
        }
    }

    /**
     * Reads the tips saved for the current community id. Empty tips hide the message line, and any
     * other text shows it.
     */
    public void setHeaderRefreshTipsView() {
        if (refreshMessageView == null || getAttachedActivity() == null) {
            return;
        }
        String commId = LoginUserPrefs.getInstance().getCommId();
        String msg = Preferences.getInstance().getApartFeedHeaderMsg(commId);
        if (TextUtils.isEmpty(msg)) {
            refreshMessageView.setVisibility(View.GONE);
            refreshMessageView.setText("");
        } else {
            refreshMessageView.setVisibility(View.VISIBLE);
            refreshMessageView.setText(msg);
        }
    }

    /**
     * Example: postCount 3 and replyCount 5 first show "已更新3个话题", then "已更新5个回复". postCount 0 and
     * replyCount 2 show only the reply text. When both counts are 0 or less, nothing happens.
     */
    public void setPostCountTips(int postCount, int replyCount) {
        if (postCount > 0 || replyCount > 0) {
            String first = null, second = null;
            if (postCount > 0) {
                first = "已更新" + postCount + "个话题";
            } else if (replyCount > 0) {
                first = "已更新" + replyCount + "个回复";
            }
            if (postCount > 0 && replyCount > 0) {
                second = "已更新" + replyCount + "个回复";
            }
            if (!TextUtils.isEmpty(first)) {
                // The factory is installed only while the switcher has no child views yet.
                if (yl_tv_feed_list_post_count_tips.getChildCount() < 1) {
                    yl_tv_feed_list_post_count_tips.setFactory(textViewFactory);
                }

                // 清除动画效果
                yl_tv_feed_list_post_count_tips.clearAnimation();
                // 清除组件内容
                yl_tv_feed_list_post_count_tips.setText(null);

                // 加入淡入淡出动画效果
                AnimationSet animationIn = new AnimationSet(true);
                animationIn.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(),
                        R.anim.fade_in));
                animationIn.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(),
                        R.anim.slide_bottom_in));
                animationIn.setInterpolator(new DecelerateInterpolator());
                animationIn.setDuration(500);

                AnimationSet animationOut = new AnimationSet(true);
                animationOut.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(),
                        R.anim.fade_out));
                animationOut.setInterpolator(new DecelerateInterpolator());
                animationOut.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(),
                        R.anim.slide_top_out));
                animationOut.setDuration(500);

                yl_tv_feed_list_post_count_tips.setInAnimation(animationIn);
                yl_tv_feed_list_post_count_tips.setOutAnimation(animationOut);

                yl_tv_feed_list_post_count_tips.setText(first);

                // translationY goes from 0 to 0 and stays put, while alpha fades in over 500 ms.
                // When the fade ends, a second text is swapped in after 1500 ms. After a 3000 ms
                // start delay the switcher slides up by its own height, then becomes GONE.
                AnimatorSet animatorSet = new AnimatorSet();
                ValueAnimator y = ObjectAnimator.ofFloat(yl_tv_feed_list_post_count_tips, "translationY",
                        0.0f, 0.0f);

                ValueAnimator alpha = ObjectAnimator.ofFloat(yl_tv_feed_list_post_count_tips, "alpha", 0.0f, 1.0f);

                animatorSet.playTogether(y, alpha);
                animatorSet.setDuration(500);

                final String finalSecond = second;
                animatorSet.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!TextUtils.isEmpty(finalSecond)) {
                            Sdk.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    yl_tv_feed_list_post_count_tips.setText(finalSecond);
                                }
                            }, 1500);
                        }

                        ValueAnimator transAnimator = ObjectAnimator.ofFloat(
                                yl_tv_feed_list_post_count_tips, "translationY", 0.0f,
                                -yl_tv_feed_list_post_count_tips.getHeight());
                        transAnimator.removeAllListeners();
                        transAnimator.addListener(new SimpleAnimatorListener() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                yl_tv_feed_list_post_count_tips.setVisibility(View.GONE);
                            }
                        });
                        transAnimator.setStartDelay(3000);
                        transAnimator.start();
                    }
                });
                // Made visible before the fade starts, since the last run of this method left it
                // GONE.
                yl_tv_feed_list_post_count_tips.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        }
    }
}
