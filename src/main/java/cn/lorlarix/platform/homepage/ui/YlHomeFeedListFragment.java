/*
 * Shows the home feed as a paged list with a pull-to-refresh header, a search bar header and a
 * two-option sort header. Paging requests are built from the current sort flag, and each response
 * adds its items to the list, updates the stored community name and message count and, on page 1,
 * saves the header tip and plays an update-count banner. Visibility changes and resumes go through
 * tryResetPage, which triggers the first load once and reloads after an error. Changing the sort
 * order, returning from the channel tags page or an outside doRefresh call all restart paging
 * through onRefresh.
 */
package cn.lorlarix.platform.homepage.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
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
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.widget.StickySwipeRefreshLayout;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.homepage.model.feed.FeedListParams;
import cn.lorlarix.platform.homepage.model.feed.FeedListResponse;
import cn.lorlarix.platform.homepage.ui.utils.SyncFeedDataSet;
import cn.lorlarix.platform.homepage.ui.widget.HomeFeedSearchBarView;
import cn.lorlarix.platform.homepage.ui.widget.MessageTopGroupView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_home_feed_list)
public class YlHomeFeedListFragment extends AbsFeedListFragment implements IHomeFeedFragment {

    /**
     * Created in the same step as feedAdapter inside getListAdapter, so it stays null until the
     * adapter is first requested.
     */
    private DataSet<FeedItem> feedDataSet;
    private AbsAdapter<FeedItem> feedAdapter;
    /**
     * Set only after the first refresh is started in tryResetPage, so later resumes do not reload
     * a list that loaded successfully.
     */
    private boolean pageLoaded;
    /**
     * Supplied through setOnDataSuccessListener and called once for each non-null paging response.
     */
    private DataSuccessListener dataSuccessListener;

    @ViewInject(R.id.yl_tv_feed_list_post_count_tips)
    private TextSwitcher postCountTips;
    /**
     * Assigned in addHeaderTipsLayout from the inflated refresh header and null before that.
     */
    private TextView refreshMessageView;
    private TextView refreshTipsView;

    @ViewInject(R.id.yl_iv_create_topic)
    private View createTopicView;
    @ViewInject(R.id.yl_layout_message_top)
    private MessageTopGroupView messageTopView;

    /**
     * false selects the first sort option and sends order "1"; true selects the second and sends
     * "2". The sort header binding and getRequestParams both read it.
     */
    private boolean nearestReplyOrder = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //头提示
        setHeaderRefreshTipsView();

        // Must run before the listener below, because it assigns refreshTipsView, which the next
        // lines dereference.
        addHeaderTipsLayout(view);


        StickySwipeRefreshLayout stickySwipeRefreshLayout = (StickySwipeRefreshLayout)getRefreshLayout();
        refreshTipsView.setText("下拉刷新...");
        stickySwipeRefreshLayout.setOnRefreshingReadyListener(new StickySwipeRefreshLayout.OnRefreshingReadyListener() {
            // Starts false, which matches the initial "pull to refresh" text, so the first false
            // report changes nothing.
            boolean lastReady;
            @Override
            public void onReady(boolean ready) {
                // The text changes only when readiness flips, not on every callback during a drag.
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
    public void onPageResume() {
        super.onPageResume();
        Tracker.onControlEvent("FeedMode", getPageName());
        // The create-topic button is shown again on resume only while the home page fragment is on
        // top, because onClickCreateTopic hides it.
        if (Sdk.page().getTopFragment() instanceof YlHomePageFragment) {
            createTopicView.setVisibility(View.VISIBLE);
        }

        tryResetPage();

    }

    /**
     * Example: the first visible resume calls onRefresh and sets pageLoaded; a later resume
     * refreshes only if isError() reports a failed load; while hidden nothing reloads, but the
     * message count is always refreshed.
     */
    private void tryResetPage() {

        if (!isHidden()) {
            if (!pageLoaded) {
                onRefresh();
                pageLoaded = true;
            } else if (isError()) {
                onRefresh();
            }
        }
        setMessageCountView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryResetPage();
    }

    @Event(R.id.yl_iv_create_topic)
    private void onClickCreateTopic(View v) {
        Tracker.onControlEvent("FeedPost", getPageName());
        createTopicView.setVisibility(View.GONE);
        // The page opens with no arguments and a fade-in animation; the button stays hidden until
        // the next resume on the home page.
        YlPageManager.INSTANCE.openPage("feed/post/select/item", null, Anims.FADE_IN);
    }

    @Override
    public YlAdapter getListAdapter() {
        // The data set and adapter are built once and reused, so every later call returns the same
        // adapter bound to feedDataSet.
        if (feedAdapter == null) {
            feedDataSet = new DataSet<>();
            feedAdapter = new AbsAdapter<>(getAttachedActivity(), feedDataSet, new FeedViewHolderCreator());
            feedAdapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()));
        }

        return feedAdapter;
    }

    @Override
    public String getPageName() {
        return "feed/home";
    }

    @Override
    public void onAddHeaderView(Attachment attach) {
        super.onAddHeaderView(attach);
        // 首页搜索
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(),
                new HomeFeedSearchBarView(getAttachedActivity())) {

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }
        });

        // 排序
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(),
                R.layout.yl_widget_home_feed_list_order) {
            @ViewInject(R.id.yl_view_order_1)
            View orderView1;
            @ViewInject(R.id.yl_view_order_2)
            View orderView2;

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
                // Rebinding mirrors nearestReplyOrder in the selected state of the two order
                // views, so notifyDataSetChanged keeps the header in sync.
                if (nearestReplyOrder) {
                    orderView1.setSelected(false);
                    orderView2.setSelected(true);
                } else {
                    orderView1.setSelected(true);
                    orderView2.setSelected(false);
                }
            }

            @Event({R.id.yl_view_order_1, R.id.yl_view_order_2})
            private void onClickOrder(View v) {
                boolean orderType;
                // The first order view maps to false ("1"), and any other view in the event list
                // maps to true ("2").
                if (v == orderView1) {
                    orderType = false;
                } else {
                    orderType = true;
                }
                // Tapping the option that is already active does nothing, so no tracking event or
                // reload happens.
                if (orderType != nearestReplyOrder) {
                    nearestReplyOrder = orderType;
                    Tracker.onControlEvent(nearestReplyOrder ? "NearestReply" : "NearestPost", getPageName());
                    // The header is rebound to show the new selection before onRefresh restarts
                    // paging with the new order.
                    getListAdapter().notifyDataSetChanged();
                    // 重置分页
                    onRefresh();
                }
            }



        });
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        FeedListParams request = new FeedListParams();
        // Only page 1 is sent as an update request; the page number is not otherwise passed on.
        request.setIsUpdate(page == 1 ? 1 : 0);
        request.setOrderBy(nearestReplyOrder ? "2" : "1");
        request.setCount(count);
        return request;
    }

    @Override
    public Type getResType() {
        return FeedListResponse.class;
    }

    @Override
    protected void onPagingSuccess(int page, Object result) {
        FeedListResponse response = (FeedListResponse)result;
        // A null response skips all list and tip updates, and only the message count below is
        // refreshed.
        if (response != null) {
            dataSuccessListener.onSuccess();
            FeedListResponse.Data data = response.getData();
            // 更新当前小区名称
            String commName = data.getCommunityName();
            // An empty community name leaves the stored address unchanged.
            if (!TextUtils.isEmpty(commName)) {
                LoginUserPrefs.getInstance().setAddress(commName);
            }

            if (page == 1) {
                Preferences preferences = Preferences.getInstance();
                String commId = LoginUserPrefs.getInstance().getCommId();
                // The header tip is saved under the current community id, and
                // setHeaderRefreshTipsView then reads it back by the same key.
                preferences.setApartFeedHeaderMsg(commId, data.getTips());
                setHeaderRefreshTipsView();

                //设置提示条
                setPostCountTips(data.getUpdatePostCount(), data.getReplyUpdateCount());
            }

            ArrayList<FeedItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                // The same item list is inserted at index 0 of the shared SyncFeedDataSet and also
                // passed to this list's own data set.
                SyncFeedDataSet.getInstance().addDatas(0, items);
                feedDataSet.addDataSet(items);
            }

            getListAdapter().notifyDataSetChanged();

            // Only a refresh (page 1) scrolls back to the top; loading more pages leaves the
            // scroll position as it is.
            if (page == 1) {
                // 刷新时列表滚动到顶部
                getRecyclerView().smoothScrollToPosition(0);
            }
        }

        setMessageCountView();
    }

    @Override
    public void setMessageCountView() {
        int count = Preferences.getInstance().getMessageCount();
        messageTopView.setMessageCount(count);
    }

    @Override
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
    protected void onPagingError(int page, String code, String msg, Throwable ex) {
        // The error code "EMPTY_DATA" opens the channel tags page for a result instead of running
        // the default error handling.
        if ("EMPTY_DATA".equals(code)) {
            // 没有数据，跳转到频道标签页面
            PageIntent pi = new PageIntent("channel/tags");
            Sdk.page().openPageForResult(9989, pi, null);
        } else {
            super.onPagingError(page, code, msg, ex);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 9989 matches the request code used in onPagingError, so returning from the tags page
        // reloads the feed.
        if (requestCode == 9989) {
            // 刷新
            onRefresh();
        }
    }

    @Override
    public boolean isUsePageTrack() {
        return false;
    }


    private void addHeaderTipsLayout(View view) {
        // Looked up directly from the fragment view, so the switcher is available before
        // setPostCountTips runs.
        postCountTips = (TextSwitcher) view.findViewById(R.id.yl_tv_feed_list_post_count_tips);

        LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
        // Inflated against the refresh layout for its layout params but not attached, because
        // addHeaderView adds it below.
        View mRefreshHeaderView = inflater.inflate(R.layout.yl_widget_feed_list_refresh_header,
                (ViewGroup) getRefreshLayout(), false);
        refreshMessageView = (TextView) mRefreshHeaderView.findViewById(R.id.yl_tv_refresh_message);
        refreshTipsView = (TextView) mRefreshHeaderView.findViewById(R.id.yl_tv_refresh_tips);

        ((StickySwipeRefreshLayout) getRefreshLayout()).addHeaderView(mRefreshHeaderView);
    }

    public void setHeaderRefreshTipsView() {
        // Does nothing until the refresh header views exist and the fragment has an activity.
        if (refreshMessageView != null && getAttachedActivity() != null) {

            String commId = LoginUserPrefs.getInstance().getCommId();
            String msg = Preferences.getInstance().getApartFeedHeaderMsg(commId);
            // An empty saved tip hides the message view and clears its text, so an old tip does
            // not stay on screen.
            if (TextUtils.isEmpty(msg)) {
                refreshMessageView.setVisibility(View.GONE);
                refreshMessageView.setText("");
            } else {
                refreshMessageView.setVisibility(View.VISIBLE);
                refreshMessageView.setText(msg);
            }
        }
    }

    /**
     * Example: (3, 0) shows only "updated 3 topics"; (0, 5) shows only "updated 5 replies"; (3, 5)
     * first shows the topics text, then switches to the replies text. With (0, 0) the method
     * returns without showing anything.
     */
    public void setPostCountTips(int msgCount, int topicCount) {
        if (msgCount <= 0 && topicCount <= 0) {
            return;
        }
        String tips1, tips2;
        if (msgCount > 0) {
            tips1 = "已更新" + msgCount + "个话题";
        } else if (topicCount > 0) {
            tips1 = "已更新" + topicCount + "个回复";
        } else {
            tips1 = "";
        }

        if (msgCount > 0 && topicCount > 0) {
            tips2 = "已更新" + topicCount + "个回复";
        } else {
            tips2 = "";
        }

        if (!TextUtils.isEmpty(tips1)) {
            final String s = tips2;
            // The factory is set only while the switcher has no children, so the text views are
            // created only once.
            if (postCountTips.getChildCount() < 1) {
                postCountTips.setFactory(tipsViewFactory);
            }
            postCountTips.clearAnimation();
            // Clearing the old animation and text first makes each call replay the banner from the
            // start.
            postCountTips.setText(null);

            AnimationSet in = new AnimationSet(true);
            in.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.fade_in));
            in.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.slide_bottom_in));
            in.setInterpolator(new DecelerateInterpolator());
            in.setDuration(500);

            AnimationSet out = new AnimationSet(true);
            out.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.fade_out));
            out.setInterpolator(new DecelerateInterpolator());
            out.addAnimation(AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.slide_top_out));
            out.setDuration(500);

            postCountTips.setInAnimation(in);
            postCountTips.setOutAnimation(out);

            // Set after the in and out animations are installed, so the first text slides and
            // fades in.
            postCountTips.setText(tips1);

            // This set fades the whole switcher from transparent to opaque over 500 ms, and its
            // end starts the timed steps below.
            final AnimatorSet set = new AnimatorSet();
            ValueAnimator animator = ObjectAnimator.ofFloat(postCountTips, "translationY", 0, 0);
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(postCountTips, "alpha", 0, 1);
            set.playTogether(animator, alphaAnimator);
            set.setDuration(500);
            set.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!TextUtils.isEmpty(s)) {
                        // The second text is posted 1500 ms after the fade-in ends, so the
                        // switcher's out and in animations swap the two messages.
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postCountTips.setText(s);
                            }
                        }, 1500);
                    }

                    // 3秒后消失
                    ValueAnimator outAnimator = ObjectAnimator.ofFloat(postCountTips, "translationY", 0, -postCountTips.getHeight());
                    // This animator slides the banner up by its own height and then hides it, so
                    // the next call must set it visible again.
                    outAnimator.removeAllListeners();
                    outAnimator.addListener(new SimpleAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            postCountTips.setVisibility(View.GONE);
                        }
                    });
                    // The slide-out starts 3000 ms after the fade-in ends. Example: fade-in ends
                    // at 500 ms, the replies text appears at 2000 ms and the slide starts at 3500
                    // ms.
                    outAnimator.setStartDelay(3000);
                    outAnimator.start();
                }
            });
            // The banner must be visible before the fade-in starts, because the slide-out leaves
            // it GONE.
            postCountTips.setVisibility(View.VISIBLE);
            set.start();
        }
    }

    /**
     * Builds each child of the switcher as a centred, white, 12dp TextView that fills the
     * switcher.
     */
    private ViewSwitcher.ViewFactory tipsViewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            TextView textView = new TextView(getAttachedActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            return textView;
        }
    };

}
