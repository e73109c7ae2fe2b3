/*
 * Shows one home-tab feed as a paged list: each page request carries the tab's query string, and
 * each response is appended to feedItems and mirrored into SyncFeedDataSet under tabIndex. A
 * page-1 response also caches the header tip per community id, plays an animated banner of update
 * counts and scrolls back to the top. The parent home feed drives refreshes through onSelected,
 * onPreShow and onRefreshList, and receives scroll events through the listener it sets. feedItems
 * is created only inside getListAdapter, so that method must run before any request callback
 * touches the list.
 */
package cn.lorlarix.platform.ui.homepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostListing;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.assist.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.ui.base.AbsFeedListFragment;
import cn.lorlarix.platform.ui.wiget.StickySwipeRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻里Tab详情
 */
public class YlHomeFeedListFragment extends AbsFeedListFragment
        implements YlHomeFeedFragment.HomeFeedListener {

    /**
     * Staleness threshold in milliseconds: 5 × 60 × 1000 = 300000, so a list last loaded more than
     * five minutes ago is reloaded when shown or selected.
     */
    public static final int REFRESH_TIME_DISTANCE = 5 * 60 * 1000;

    /**
     * When a fragment started with this code returns RESULT_OK, onFragmentResult reloads the list.
     */
    public static final int REQUEST_CODE_TOPIC_PAGE = 10000;

    /**
     * Read from the arguments in onViewCreated and copied into every list request.
     */
    private String              queryString;
    /**
     * Null until getListAdapter first runs; onRequestSuccess appends each page to it, and
     * onPreShow clears it through the adapter's data set.
     */
    private ArrayList<FeedItem> feedItems;
    private MainFeedAdapter     feedAdapter;
    /**
     * Banner that animates the update counts; setPostCountTips gives it its text view factory on
     * first use.
     */
    private TextSwitcher        postCountSwitcher;
    private TextView            refreshMessageView;
    private TextView            refreshTipsView;
    private View                loadingView;
    /**
     * Time of the last successful response, or 0 before any; onSelected and onPreShow compare it
     * with REFRESH_TIME_DISTANCE.
     */
    private long                lastRefreshTime;
    /**
     * Key under which this tab's items are added to and removed from SyncFeedDataSet.
     */
    private int                 tabIndex;
    /**
     * Optional listener set by the parent; onScrolled and onScrollStateChanged forward to it only
     * when it is non-null.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Running sum of every dy passed to onScrolled.
     */
    private int scrollOffset;

    @Override
    public boolean isUsePageTrack() {
        return false;
    }

    @Override
    public String getPageName() {
        return "feed/home";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_feed_list, container, false);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Converts the adapter position to a data index. With one header, a tap at position 0
        // becomes -1 and is ignored, while a tap at position 3 reaches the base class as index 2.
        position -= getListAdapter().getHeaderCount();
        if (position == -1) {
            return;
        }
        super.onItemClick(itemView, position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queryString = getArguments().getString("queryString");
        String defaultText = getArguments().getString("defaultTitle", "");
        tabIndex = getArguments().getInt("tabIndex");
        setListEmptyText(defaultText);
        // Must run before the refreshTipsView.setText below and before setHeaderRefreshTipsView,
        // because both views are looked up only here.
        addHeaderTipsLayout(view);
        // Shows the tip cached by the last page-1 response, before any new request completes.
        setHeaderRefreshTipsView();
        loadingView = view.findViewById(R.id.yl_layout_loading);
        StickySwipeRefreshLayout refreshLayout = (StickySwipeRefreshLayout) getSwipeRefreshLayout();
        refreshTipsView.setText("下拉刷新...");
        refreshLayout.setOnRefreshingReadyListener(new StickySwipeRefreshLayout.OnRefreshingReadyListener() {
            // Starts false, so the text is rewritten only when readiness flips. Repeated calls
            // with the same value leave the label alone.
            boolean lastReady;

            @Override
            public void onReady(boolean ready) {
                if (ready != lastReady) {
                    if (ready) {
                        refreshTipsView.setText("松手刷新...");
                    } else {
                        refreshTipsView.setText("下拉刷新...");
                    }
                }
                lastReady = ready;
            }

        });
    }

    @Override
    public void onAddHeaderView(RecyclerView.Adapter adapter) {
        super.onAddHeaderView(adapter);
    }

    private void addHeaderTipsLayout(View view) {
        postCountSwitcher = (TextSwitcher) view.findViewById(R.id.yl_tv_feed_list_post_count_tips);
        // Inflated with the refresh layout as parent only for layout parameters (attach is false);
        // it is then added through addHeaderView.
        final View headerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_list_refresh_header, (ViewGroup) getSwipeRefreshLayout(), false);
        refreshMessageView = (TextView) headerView.findViewById(R.id.yl_tv_refresh_message);
        refreshTipsView = (TextView) headerView.findViewById(R.id.yl_tv_refresh_tips);
        ((StickySwipeRefreshLayout) getSwipeRefreshLayout()).addHeaderView(headerView);

    }

    /**
     * Shows at most two messages in turn. With topicCount 3 and feedCount 5, text1 reports 3
     * topics and text2 reports 5 replies; with 0 and 4, text1 reports 4 replies and text2 is
     * empty. If both counts are zero or negative, nothing is shown.
     */
    public void setPostCountTips(int topicCount, int feedCount) {
        if (topicCount <= 0 && feedCount <= 0) {
            return;
        }
        final String text1, text2;
        if (topicCount > 0) {
            text1 = "已更新" + topicCount + "个话题";
        } else if (feedCount > 0) {
            text1 = "已更新" + feedCount + "个回复";
        } else {
            text1 = "";
        }

        if (topicCount > 0 && feedCount > 0) {
            text2 = "已更新" + feedCount + "个回复";
        } else {
            text2 = "";
        }

        if (!TextUtils.isEmpty(text1)) {
            // The factory may be set only once, so it is installed only while the switcher has no
            // child views yet.
            if (postCountSwitcher.getChildCount() < 1) {
                postCountSwitcher.setFactory(tipsViewFactory);
            }

            postCountSwitcher.clearAnimation();
            // Clears the current text before the new animations are set, so text1 plays the
            // fade-and-slide-in instead of swapping with leftover text.
            postCountSwitcher.setText(null);
            final AnimationSet inAnimation = new AnimationSet(true);
            inAnimation.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.fade_in));
            inAnimation.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.slide_bottom_in));
            inAnimation.setInterpolator(new DecelerateInterpolator());
            inAnimation.setDuration(500);
            final AnimationSet outAnimation = new AnimationSet(true);
            outAnimation.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.fade_out));
            outAnimation.setInterpolator(new DecelerateInterpolator());
            outAnimation.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.slide_top_out));
            outAnimation.setDuration(500);
            postCountSwitcher.setInAnimation(inAnimation);
            postCountSwitcher.setOutAnimation(outAnimation);
            postCountSwitcher.setText(text1);
            AnimatorSet animatorSet = new AnimatorSet();
            // Moves translationY from 0 to 0, which undoes the upward shift left by an earlier
            // run's slide-out while the banner fades in over 500 ms.
            animatorSet.playTogether(ObjectAnimator.ofFloat(postCountSwitcher, "translationY", 0f, 0f),
                    ObjectAnimator.ofFloat(postCountSwitcher, "alpha", 0f, 1));
            animatorSet.setDuration(500);
            animatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // text2 replaces text1 1500 ms after the fade-in ends, through the switcher's
                    // in and out animations.
                    if (!TextUtils.isEmpty(text2)) {
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postCountSwitcher.setText(text2);
                            }
                        }, 1500);
                    }

                    // Built after the fade-in so getHeight() is the laid-out height. It slides the
                    // banner up by its own height after a 3000 ms delay and then sets it GONE.
                    ValueAnimator animator = ObjectAnimator.ofFloat(postCountSwitcher, "translationY",
                            0, -postCountSwitcher.getHeight());
                    animator.removeAllListeners();
                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            postCountSwitcher.setVisibility(View.GONE);
                        }
                    });
                    animator.setStartDelay(3000);
                    animator.start();

                }
            });
            // Made visible before the fade starts, because an earlier run's slide-out left it
            // GONE.
            postCountSwitcher.setVisibility(View.VISIBLE);
            animatorSet.start();
        }
    }

    public void setHeaderRefreshTipsView() {
        // Returns early while the header is not yet inflated or the fragment has no activity.
        if (refreshMessageView == null || getAttachedActivity() == null) {
            return;
        }
        // Tips are stored per community id, so a user who switches community sees that community's
        // cached message.
        String commId = LoginUserPrefs.getInstance().getCommId();
        String text = Preferences.getInstance(getAttachedActivity())
                .getApartFeedHeaderMsg(commId);
        // An empty tip hides the line and also blanks its text, so stale text cannot reappear if
        // it is shown again later.
        if (TextUtils.isEmpty(text)) {
            refreshMessageView.setVisibility(View.GONE);
            refreshMessageView.setText("");

        } else {
            refreshMessageView.setVisibility(View.VISIBLE);
            refreshMessageView.setText(text);
        }
    }

    private ViewSwitcher.ViewFactory tipsViewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            TextView textView = new TextView(getAttachedActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(0xffffffff);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            return textView;
        }

    };

    @Override
    public MainFeedAdapter getListAdapter() {
        // Creates the adapter and feedItems together on first call, then gives feedItems to the
        // adapter through setDataSet; later calls return the same adapter.
        if (feedAdapter == null) {
            feedAdapter = new MainFeedAdapter(getAttachedActivity());
            feedItems = new ArrayList<>();
            feedAdapter.setDataSet(feedItems);
        }
        return feedAdapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int pageSize) {
        PostListing.Request request = new PostListing.Request();
        // Page 1 is sent with the update flag "1" and every later page with "0"; the response's
        // update counts are used only for page 1.
        if (page == 1) {
            request.setIsUpdate("1");
        } else {
            request.setIsUpdate("0");
        }
        request.setCount(pageSize);
        request.setQueryString(queryString);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return PostListing.Response.class;
    }

    @Override
    public void showEmptyView() {
        showBlankView(R.drawable.blank_feed_list, true, "快来发布小区的第一个话题吧", "点击 \"+\" 发布话题", null, null,
                null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }

    @Override
    public void onRequestStart(int page) {
        // The full-screen loading view appears only while the list is empty; with items already
        // shown, the pull-to-refresh header indicates the request instead.
        if (feedItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage message) {
        // Recorded before the body is checked, so a success with a null body still counts as fresh
        // for the five-minute checks.
        lastRefreshTime = System.currentTimeMillis();
        PostListing.Response response = (PostListing.Response) message.getResponseBody();
        if (response != null) {
            PostListing.Response.PostListData data = response.getData();
            String name = data.getCommunityName();
            if (!TextUtils.isEmpty(name)) {
                LoginUserPrefs.getInstance().setAddress(name);
            }
            // Only the first page refreshes the cached header tip, the update banner and the
            // scroll position; later pages just append items.
            if (page == 1) {
                Preferences preferences = Preferences.getInstance(getAttachedActivity());
                String commId = LoginUserPrefs.getInstance().getCommId();
                preferences.setApartFeedHeaderMsg(commId, data.getTips());
                setHeaderRefreshTipsView();
                setPostCountTips(data.getUpdatePostCount(), data.getReplyUpdateCount());
            }

            int msgCount = data.getMessageCount();
            // The message count is stored and broadcast for every page, not only for the first.
            sendNewMessageCount(msgCount);
            ArrayList<FeedItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                SyncFeedDataSet.getInstance().addDatas(tabIndex, items);
                feedItems.addAll(items);
                // Paging stops at a short page. With 7 items on page 3 the max page becomes 3; a
                // full page of 10 or more leaves paging open with Integer.MAX_VALUE. An empty or
                // missing item list also ends paging at the current page.
                if (items.size() < 10) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
            } else {
                setMaxPage(getCurrPage());
            }
            getListAdapter().notifyDataSetChanged();

            if (page == 1) {
                // Page 1 items land at the top, so the list scrolls up to show them.
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    private void sendNewMessageCount(int msgCount) {
        // The intent carries no extras, so the count travels only through Preferences; it is
        // written before the local broadcast is sent.
        Preferences.getInstance(getAttachedActivity()).setMessageCount(msgCount);
        Intent intent = new Intent("lorlarix.action.broadcast.readtips.msgcenter");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).sendBroadcast(intent);
    }


    public class MainFeedAdapter extends AbsFeedAdapter {

        public MainFeedAdapter(Context mContext) {
            // Passes the fragment's page name to the base adapter as well as the item list field.
            super(mContext, feedItems, getPageName());
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle resultInfo) {
        super.onFragmentResult(requestCode, resultCode, resultInfo);
        // Reloads only when both the request code and RESULT_OK match; other results go only to
        // the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TOPIC_PAGE) {
            onRefresh();
        }
    }

    @Override
    public boolean onBackPressedPre() {
        return true;
    }

    @Override
    public void onAlphaChanged(float alpha) {
    }

    /**
     * Called by the parent when this tab is chosen, and also from onPageResume. A list never
     * loaded (lastRefreshTime 0) is refreshed, and one older than 300000 ms is first scrolled to
     * the top and then refreshed.
     */
    @Override
    public void onSelected() {
        getListAdapter().notifyDataSetChanged();
        if (lastRefreshTime == 0) {
            // The refresh is posted through the task runner rather than run inline, so it executes
            // after this call returns.
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });

        } else if (System.currentTimeMillis() - lastRefreshTime > REFRESH_TIME_DISTANCE) {
            getRecyclerView().scrollToPosition(0);
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Adds each vertical delta, so scrolling down 40 and then up 15 leaves scrollOffset 25
        // higher than before.
        scrollOffset += dy;
        if(this.scrollListener != null) {
            scrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(this.scrollListener != null) {
            scrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        onSelected();
    }

    @Override
    public void onPreShow() {

        // A list never loaded (lastRefreshTime 0) or older than five minutes is emptied before it
        // shows. The loading view covers the blank list until the next request finishes.
        if (System.currentTimeMillis() - lastRefreshTime > REFRESH_TIME_DISTANCE) {
            loadingView.setVisibility(View.VISIBLE);
            List<FeedItem> feedItemList = getListAdapter().getDataSet();
            // Removes the items from SyncFeedDataSet before the clear below, because both steps
            // use the same list and clearing first would leave nothing to remove.
            SyncFeedDataSet.getInstance().removeDatas(tabIndex, feedItemList);
            feedItemList.clear();
        }

    }

    @Override
    public void onRefreshList() {
        onRefresh();
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
