/*
 * Shows one channel's page: a header with the channel's detail and remarks, a blank divider, a
 * sort switch and a paged feed list. A refresh requests the detail and the remarks; the base
 * paging refresh that reloads the list runs only from the detail's success callback, so the header
 * and publish button are filled first. While the detail field is null the page shows progress, big
 * loading and error views; once it is set, the menu, publish button and scrolled title read it.
 * Detail-page results, publishing, push toggling and row deletions edit the data set or detail in
 * place and redraw through the one adapter.
 */
package cn.lorlarix.platform.channel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelDetailParams;
import cn.lorlarix.platform.channel.model.ChannelDetailResponse;
import cn.lorlarix.platform.channel.model.ChannelPushCloseParams;
import cn.lorlarix.platform.channel.model.ChannelPushOpenParams;
import cn.lorlarix.platform.channel.model.ChannelPushResponse;
import cn.lorlarix.platform.channel.model.ChannelRemarkParams;
import cn.lorlarix.platform.channel.model.ChannelRemarkResp;
import cn.lorlarix.platform.channel.model.ChannelTag;
import cn.lorlarix.platform.channel.recycler.holders.ChannelFeedHeaderHolder;
import cn.lorlarix.platform.channel.recycler.holders.ChannelFeedListParams;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.FeedListResponse;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.homepage.ui.utils.SyncFeedDataSet;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.post.model.PostTypeResult;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolSmallEmptyView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态频道详情
 */
@ContentView(R.layout.yl_fragment_channel_feed)
public class YlChannelFeedFragment extends PagingFragment {

    /**
     * Created together with dataSet on the first getListAdapter call. Both stay null until then,
     * and every later use goes through that same adapter instance.
     */
    private AbsAdapter<FeedItem> listAdapter;
    private DataSet<FeedItem> dataSet;
    private String channelId;

    /**
     * Sent as orderBy "2" when true and "1" when false. Switching it in the sort header redraws
     * the list and runs a full refresh.
     */
    private boolean replyOrder;// false为最新发布 true为最新回复

    /**
     * Assigned in onAddHeaderView. The detail and remark callbacks write into it, so the header
     * must exist before those responses arrive.
     */
    private ChannelFeedHeaderHolder headerHolder;

    /**
     * Null until the first successful detail request. Its null test decides the progress display,
     * the error view, the retry and big loading, and nothing here sets it back to null.
     */
    private ChannelDetailResponse detail;

    @BindView(R.id.yl_layout_create)
    View yl_layout_create;

    @BindView(R.id.yl_tv_post_text)
    TextView yl_tv_post_text;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTitle("频道详情");

        // Read once from the "channelId" argument and sent with every detail, remark, push and
        // list request.
        this.channelId = this.getArguments().getString("channelId");

        this.getPageTools().setStateChangeListener(new PageTool.StateChangeListener() {
            @Override
            public boolean onChanged(int state) {
                // Once a detail has loaded, page-level empty and error states are hidden so they
                // do not cover the header that is already shown.
                if (detail != null) {
                    if (state == PageTool.STATE_EMPTY) {
                        getPageTools().hide();
                    } else if (state == PageTool.STATE_ERROR) {
                        getPageTools().hide();
                    }
                }
                return false;
            }
        });

        this.getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                boolean result = false;
                // Retrying from the error view refetches the detail only while none has loaded.
                // The listener returns true only when it started that retry.
                if (state == PageTool.STATE_ERROR) {
                    if (detail == null) {
                        requestDetail();
                        result = true;
                    }
                }
                return result;
            }
        });


        PageToolsParams emptyParams = new PageToolsParams();
        emptyParams.setContent("还没有人参与,不如你做第一个");
        // The first-post prompt is bound to STATE_OTHER rather than STATE_EMPTY, so it appears
        // only when the listener below chooses it.
        this.getFooterToolsLayout().bindState(PageTool.STATE_OTHER, emptyParams, new PageToolSmallEmptyView()); //显示为空的页面
        this.getFooterToolsLayout().setStateChangeListener(new PageTool.StateChangeListener() {
            @Override
            public boolean onChanged(int state) {
                if (state == PageTool.STATE_EMPTY) {
                    // Switches to the prompt only when no feed item is loaded. An empty later page
                    // with items already in the list keeps the normal empty footer.
                    if (dataSet.isEmpty()) {
                        getFooterToolsLayout().show(PageTool.STATE_OTHER);
                    }
                }
                return false;
            }
        });


        // Starts the first load: the detail and remarks now, and the feed list once the detail
        // succeeds.
        this.onRefresh();

        this.getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
                // Position 0 is the channel header. While it is the first visible row the title
                // stays generic; once it is scrolled past, the title shows the channel name if the
                // detail has loaded. Attach and detach events fire as rows enter and leave, which
                // keeps this check current while scrolling.
                int firstPos = llm.findFirstVisibleItemPosition();
                if (firstPos == 0) {
                    setTitle("频道详情");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
                int firstPos = llm.findFirstVisibleItemPosition();
                if (firstPos != 0) {
                    setTitle(detail != null ? detail.getName() : "频道详情");
                }
            }
        });
    }


    @Override
    public void onUrlFragmentAction(String fragment) {
        super.onUrlFragmentAction(fragment);
        // "refresh" is the fragment appended to the default publish callback URL in
        // gotoPublishPage, so coming back through that URL reloads the detail and the list.
        switch (fragment) {
            case "refresh":
                this.onRefresh();
                break;
        }
    }

    /**
     * onResume
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        if (this.isAsResumed()) {
            requestNextPage();
        }
    }

    @Override
    protected boolean isPagingTimeOut(Object response) {
        // Only a FeedListResponse can report a paging timeout; any other response type counts as
        // not timed out.
        if (response instanceof FeedListResponse) {
            return ((FeedListResponse) response).isResponseTimeOut();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // The base list refresh is not called here; it runs from requestDetail's success. So when
        // the detail request fails, the list is not reloaded.
        this.requestDetail();

        requestRemark();
    }


    /**
     * 获取频道备注请求
     */
    private void requestRemark() {

        // Remarks load independently of the detail. A failure is ignored and leaves the header
        // without them.
        ChannelRemarkParams params = new ChannelRemarkParams();
        params.setChannelId(channelId);
        Sdk.http().get(params, new Callback.CommonCallback<ChannelRemarkResp>() {
            @Override
            public void onSuccess(ChannelRemarkResp result) {
                if (result != null) {
                    List<HashMap<String, String>> tellList = result.getCommunityTellList();
                    // The header's remark block is updated only when the list has entries; an
                    // empty list leaves the header as it was.
                    if (tellList.size() > 0) {
                        headerHolder.showChannelRemarkInfo(tellList);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 不做处理
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        //动态列表返回的数据
        if (requestCode == AbsFeedListFragment.REQUEST_CODE_DETAIL_PAGE) {
            if (data != null) {
                if (data.containsKey("listPosition")) {
                    // The detail page reports the row's listPosition, whether the post was deleted
                    // and, when it was edited, the updated post.
                    int listPosition = data.getInt("listPosition");
                    boolean isDelete = data.getBoolean("isDelete");
                    // A deletion removes that position from the data set and redraws the whole
                    // list.
                    if (isDelete) {
                        this.dataSet.removeData(listPosition);
                        this.listAdapter.notifyDataSetChanged();
                    } else {
                        // Negative positions are skipped on the update path.
                        if (listPosition >= 0) {
                            PostFeedItem resultPostFeedItem = data.getParcelable("post");
                            FeedItem feedItem = this.listAdapter.getDataSet().getItem(listPosition);
                            // Copies only the post and creator into the existing item, so the row
                            // keeps its place and every other field it already had.
                            if ((feedItem instanceof PostFeedItem) && (resultPostFeedItem != null)) {
                                ((PostFeedItem) feedItem).setPost(resultPostFeedItem.getPost());
                                ((PostFeedItem) feedItem).setCreator(resultPostFeedItem.getCreator());
                                this.getListAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }

            }
        }
    }

    private void requestDetail() {
        // The blocking progress shows only for the first load. Later refreshes rely on the
        // pull-to-refresh spinner, which onFinished stops.
        final boolean showProgress = this.detail == null;
        if (showProgress) {
            this.showProgress();
        }
        ChannelDetailParams params = new ChannelDetailParams();
        params.setId(channelId);
        Sdk.http().get(params, new Callback.CommonCallback<ChannelDetailResponse>() {
            @Override
            public void onSuccess(ChannelDetailResponse result) {
                // Stored before the attachment check, so a detached fragment still keeps the
                // newest detail.
                detail = result;
                if (isStillAttached()) {
                    // A publishSwitch of 0 hides the publish button; any other value shows it.
                    if (detail.getPublishSwitch() == 0) {
                        yl_layout_create.setVisibility(View.GONE);
                    } else {
                        yl_layout_create.setVisibility(View.VISIBLE);
                    }

                    yl_tv_post_text.setText(detail.getPostTitle());

                    // The header is filled and redrawn before the base refresh that follows. That
                    // refresh is called as YlChannelFeedFragment.super, so PagingFragment's
                    // version runs instead of this class's onRefresh, which would request the
                    // detail again. The list therefore reloads after each successful detail load.
                    headerHolder.setData(result);
                    getListAdapter().notifyDataSetChanged();

                    //动态列表
                    YlChannelFeedFragment.super.onRefresh();

                    // The guide overlay opens only while its preference flag is unset and the
                    // channel has related channels. Once the overlay is shown, its finish sets the
                    // flag.
                    if (!Preferences.getInstance().isChannelChannelMenu()) {
                        ArrayList<ChannelTag> cs = detail.getRelationChannels();
                        if (cs != null && !cs.isEmpty()) {
                            // The runnable reads the header's channel rect when it runs, 500 ms
                            // later rather than when it is scheduled, and passes it as "rect" to
                            // the overlay page.
                            Sdk.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PageIntent pi = new PageIntent("study/channel/channel");
                                    pi.putExtra("rect", headerHolder.getChannelsRect());
                                    pi.setAnimations(Anims.NONE);
                                    Sdk.page().gotoPage(pi, null);
                                }
                            }, 500);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error page appears only when nothing has loaded; a failed later refresh
                // keeps the old header and list.
                if (detail == null) {//空
                    getPageTools().show(PageTool.STATE_ERROR);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (showProgress) {
                    dismissProgress();
                }
                // Stops the pull-to-refresh spinner whether or not the blocking progress was
                // shown.
                getRefreshLayout().setRefreshing(false);
            }
        });
    }


    @OnClick(R.id.yl_layout_create)
    public void onClickCreate(View v) {

        // Taps are ignored until the detail has loaded, since the publish choices come from it.
        if (detail != null) {
            Bundle bundle = new Bundle();// 发表按钮
            bundle.putString("ChannelPost", detail.getId());
            Tracker.onControlEvent("ChannelPost", getPageName());

            final ArrayList<PostTypeResult.PublishConfig> items = detail.getPublishConfig();
            if (items != null && !items.isEmpty()) {
                // One publish config opens its page directly. Several configs show a chooser whose
                // rows are the button titles in list order, so with three configs, tapping the
                // second row opens items.get(1).
                if (items.size() == 1) {
                    gotoPublishPage(items.get(0));
                } else {
                    String[] postItems = new String[items.size()];
                    for (int i = 0; i < postItems.length; i++) {
                        postItems[i] = items.get(i).getBtnTitle();
                    }
                    new AlertDialog.Builder(Sdk.page().getTopActivity())
                            .setItems(postItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    YlChannelFeedFragment.this.gotoPublishPage(items.get(which));
                                }
                            })
                            .show();
                }
            } else {
                // A detail with no publish configs only shows a toast.
                ToastUtil.show("出了点问题,再试一次吧");
            }
        }
    }


    private void gotoPublishPage(PostTypeResult.PublishConfig item) {
        if (item != null) {
            Bundle bundle = new Bundle();// 发表按钮
            bundle.putString("post_name", item.getBtnTitle());
            Tracker.onControlEvent("PostFeed", getPageName(), bundle);


            String callbackUrl = item.getCallbackUrl();
            if (TextUtils.isEmpty(callbackUrl)) {
                JSONObject object = new JSONObject();
                object.put("channelId", this.channelId);
                callbackUrl = "lorlarix://pagehost/" + getPageName() + "?nick=" +
                        Uri.encode(getNickName()) + "&args=" +
                        Uri.encode(object.toJSONString()) + "#refresh";
            }

            Bundle args = new Bundle();
            // Publish type 1 opens a native post page with the full argument set. Any other type
            // opens a web view with only a URL, so callbackUrl is passed only on the native path.
            if (item.getPublishType() != 1) {
                String h5Url = item.getPublishUrl();
                if (TextUtils.isEmpty(h5Url)) {
                    // An empty publish URL falls back to the upgrade page from H5Configs.
                    h5Url = H5Configs.getUpgradePageUrl();
                }
                args.putString("url", h5Url);
                YlPageManager.INSTANCE.openPage("webview", args);
            } else {
                LoginUserPrefs preferences = LoginUserPrefs.getInstance();

                // The post type is passed as a string, while range and the channel numbers stay
                // ints. The community id comes from the logged-in user's prefs, not from the
                // config.
                args.putString("postType", String.valueOf(item.getPostType()));
                args.putString("communityId", preferences.getCommId());
                args.putString("publishTitle", item.getPublishTitle());
                args.putStringArrayList("tags", item.getTags());
                args.putString("publishDefaultTitle", item.getPublishDefaultTitle());
                args.putInt("range", item.getRange());
                args.putString("callbackUrl", callbackUrl);
                args.putString("channelId", item.getChannelId());
                args.putString("channelName", item.getChannelName());
                args.putInt("channelCount", item.getChannelCount());
                args.putInt("channelRelation", item.getChannelRelation());

                // A config without its own page name opens "feed/post".
                String s = TextUtils.isEmpty(item.getPageName()) ? "feed/post" : item.getPageName();
                YlPageManager.INSTANCE.openPage(s, args, Anims.SLIDE_BOTTOM_IN);
            }
        }
    }


    @Override
    public void onOpenMenu(MenuBuilder menu, MenuPopupHelper popupHelper, View menuView) {
        super.onOpenMenu(menu, popupHelper, menuView);
        if (detail != null) {
            // Push status 1 means notifications are on, so the item offers to turn them off. Item
            // id 1 is the only id that onMenuItemSelected acts on.
            boolean receive = detail.getPushStatus() == 1;
            menu.add(0, 1, 0, receive ? "关闭通知" : "开启通知");
        }
    }

    /**
     * True while a push toggle request is in flight. It is set just before the post and cleared in
     * onFinished, so repeat taps during that time do nothing.
     */
    private boolean pushPending;


    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem, View menuView) {
        int id = menuItem.getItemId();
        switch (id) {
            case 1: {
                if (detail != null && !pushPending) {
                    boolean receive = detail.getPushStatus() == 1;
                    RequestParams params;
                    // The current status picks the request: close when notifications are on, open
                    // otherwise.
                    if (receive) {
                        ChannelPushCloseParams p = new ChannelPushCloseParams();
                        p.setChannelId(channelId);
                        params = p;
                    } else {
                        ChannelPushOpenParams p = new ChannelPushOpenParams();
                        p.setChannelId(channelId);
                        params = p;
                    }
                    pushPending = true;
                    Sdk.http().post(params, new Callback.CommonCallback<ChannelPushResponse>() {
                        @Override
                        public void onSuccess(ChannelPushResponse result) {
                            // Stores the status the server returns rather than flipping the local
                            // value, so the next menu shows a label that matches the server.
                            detail.setPushStatus(result.getPushStatus());
                            getListAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Shows the failure's message and leaves the stored status unchanged.
                            ToastUtil.show(ex.getMessage());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            pushPending = false;
                        }
                    });
                }
            }
            break;
        }

        // Reports every item as handled, including ids other than 1.
        return true;
    }

    @Override
    public void onAddHeaderView(Attachment attach) {
        super.onAddHeaderView(attach);

        this.headerHolder = new ChannelFeedHeaderHolder(getAttachedActivity(), this.getRecyclerView()) {
            @Override
            public void onAttentionChanged(boolean attention) {
                super.onAttentionChanged(attention);
            }
        };
        // Gives the header the page name it uses for its tracker events.
        headerHolder.setTrackerPageName(getPageName());

        attach.addHeader(this.headerHolder);


        // A blank view 16dp high separates the header from the sort switch.
        View hDivider = new View(getContext());
        hDivider.setMinimumHeight(DensityUtil.dip2px(16));
        attach.addHeader(new AttachmentViewHolder(getContext(), this.getRecyclerView(), hDivider) {
            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }
        });

        //排序
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), this.getRecyclerView(), R.layout.yl_widget_home_feed_list_order) {
            View firstOrderView;
            View secondOrderView;

            // Shared by both sort views: the first view means latest-post order (false), and any
            // other view means latest-reply order (true).
            private View.OnClickListener orderClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean orderType;
                    if (v == firstOrderView) {
                        orderType = false;
                    } else {
                        orderType = true;
                    }
                    // Tapping the order that is already selected does nothing. A change records a
                    // tracker event named for the new order, rebinds so the selection moves, and
                    // refreshes, which reloads the detail and then the list with the new orderBy.
                    if (orderType != YlChannelFeedFragment.this.replyOrder) {
                        YlChannelFeedFragment.this.replyOrder = orderType;
                        Bundle bundle = new Bundle();
                        bundle.putString("ChannelID", YlChannelFeedFragment.this.channelId);
                        Tracker.onControlEvent((YlChannelFeedFragment.this.replyOrder ? "NearestReply" : "NearestPost"),
                                YlChannelFeedFragment.this.getPageName(), bundle);

                        YlChannelFeedFragment.this.getListAdapter().notifyDataSetChanged();
                        YlChannelFeedFragment.this.onRefresh();
                    }
                }
            };

            @Override
            protected void onViewInit(View itemView) {
                super.onViewInit(itemView);
                this.firstOrderView = itemView.findViewById(R.id.yl_view_order_1);
                this.secondOrderView = itemView.findViewById(R.id.yl_view_order_2);
            }

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
                // The selected state is recomputed from replyOrder on every bind, so the
                // notifyDataSetChanged after a change is what moves the highlight.
                if (YlChannelFeedFragment.this.replyOrder) {
                    this.firstOrderView.setSelected(false);
                    this.secondOrderView.setSelected(true);
                } else {
                    this.firstOrderView.setSelected(true);
                    this.secondOrderView.setSelected(false);
                }

                // The same listener instance is attached again on each bind.
                this.firstOrderView.setOnClickListener(orderClickListener);
                this.secondOrderView.setOnClickListener(orderClickListener);
            }
        });

    }

    @Override
    public YlAdapter getListAdapter() {
        // Built on the first call together with its data set; later calls return the same adapter.
        if (this.listAdapter == null) {
            this.dataSet = new DataSet<>();
            this.listAdapter = new AbsAdapter<>(this.getAttachedActivity(), dataSet, new FeedViewHolderCreator());
            this.listAdapter.setViewHolderListener(new SimpleFeedPostListener(this.getPageName()) {

                @Override
                public void onDeleted(int position, FeedItem resultFeed) {
                    super.onDeleted(position, resultFeed);
                    // Removes the row only if the item still at that position equals the deleted
                    // feed, so a list that changed since the row was bound does not lose the wrong
                    // item.
                    FeedItem item = YlChannelFeedFragment.this.dataSet.getItem(position);
                    if (resultFeed.equals(item)) {
                        YlChannelFeedFragment.this.dataSet.removeData(position);
                        YlChannelFeedFragment.this.listAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public boolean isShowChannel() {
                    return false;
                }

                @Override
                public boolean isSupportTags() {
                    return false;
                }

                @Override
                public String getChannelId() {
                    return YlChannelFeedFragment.this.channelId;
                }

            });
        }
        return this.listAdapter;
    }

    @Override
    protected boolean isShowRequestBigLoading() {
        // The big loading view is wanted only before the first detail arrives.
        return this.detail == null;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        ChannelFeedListParams request = new ChannelFeedListParams();
        // Page 1 sends isUpdate 1 and every later page sends 0, so page 3 sends 0. replyOrder true
        // maps to orderBy "2" and false to "1".
        request.setIsUpdate(page == 1 ? 1 : 0);
        request.setOrderBy(replyOrder ? "2" : "1");

        request.setChannelId(this.channelId);
        request.setCount(count);
        return request;
    }


    @Override
    public Type getResType() {
        return FeedListResponse.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected int onPagingSuccess(final int page, Object response) {
        int result = 0;
        FeedListResponse feedListResponse = (FeedListResponse) response;
        // A null response, or one that arrives after the fragment detached, adds nothing and
        // reports 0 items.
        if (feedListResponse != null && isStillAttached()) {
            FeedListResponse.Data data = feedListResponse.getData();

            // A non-empty community name from the list response is saved into the login prefs.
            String commName = data.getCommunityName();
            if (!TextUtils.isEmpty(commName)) {
                LoginUserPrefs.getInstance().setAddress(commName);
            }

            data.getMessageCount();

            ArrayList<FeedItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                // The returned count is the number of new items: 20 for a page of 20, and 0 when
                // the page is empty.
                result = items.size();
                // New items go both to the start of the shared SyncFeedDataSet and to the end of
                // this page's own data set.
                SyncFeedDataSet.getInstance().addDatas(0, items);
                this.dataSet.addDataSet(items);
            }

            // Redrawing is queued through Sdk.task() rather than done inline. On page 1 the list
            // then scrolls smoothly back to the top.
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    YlChannelFeedFragment.this.getListAdapter().notifyDataSetChanged();
                    if (page == 1) {
                        getRecyclerView().smoothScrollToPosition(0);
                    }
                }
            });
        }
        return result;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
