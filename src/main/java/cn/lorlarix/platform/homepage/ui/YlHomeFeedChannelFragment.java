/*
 * Shows the home feed's channel tab. It is a paged list of the user's subscribed channels, with a
 * search bar, ad banner, section header with a more link and a horizontal row of top channels
 * above it. Below it sit a discover-more button and bottom spacing. Data loads only while the page
 * is visible, either the first time or after an error. A successful response stores the header tip
 * per community, fills the top and subscribed channels, appends a fixed studio entry and stops
 * further paging. The channel finder and tag pages open with request codes whose results trigger a
 * refresh.
 */
package cn.lorlarix.platform.homepage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.recycler.detail.listeners.ChannelListener;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.widget.StickySwipeRefreshLayout;
import cn.lorlarix.platform.homepage.model.channel.MySubListParams;
import cn.lorlarix.platform.homepage.model.channel.MySubListResponse;
import cn.lorlarix.platform.homepage.recycler.ChannelHorizonHolder;
import cn.lorlarix.platform.homepage.recycler.ChannelViewHolder;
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
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 首页频道
 */
@ContentView(R.layout.yl_fragment_home_feed_channel)
public class YlHomeFeedChannelFragment extends PagingFragment implements IHomeFeedFragment {

    /**
     * Injected from the layout; setMessageCountView writes the stored message count into it.
     */
    @ViewInject(R.id.yl_layout_message_top)
    private MessageTopGroupView messageTopView;

    /**
     * Backing list for listAdapter, holding the subscribed channels plus the trailing studio
     * entry.
     */
    private DataSet<MySubListResponse.SubChannels> channelDataSet;
    /**
     * Set after the first visible refresh; later shows reload only when the list is in error.
     */
    private boolean hasLoadedData;
    /**
     * Replaced on each successful response and read by the top-channel header holder.
     */
    private ArrayList<MySubListResponse.SubChannels> topChannels;
    private AbsAdapter<MySubListResponse.SubChannels> listAdapter;
    private DataSuccessListener dataSuccessListener;
    /**
     * Both header text views come from addHeaderTipsLayout; refreshMessageView shows the stored
     * per-community tip.
     */
    private TextView refreshMessageView;
    private TextView refreshTipsView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the header is not yet inflated, so refreshMessageView is null and this
        // call returns early; the tip is shown again once data arrives.
        setHeaderRefreshTipsView();
        addHeaderTipsLayout(view);
        StickySwipeRefreshLayout stickySwipeRefreshLayout = (StickySwipeRefreshLayout) getRefreshLayout();
        refreshTipsView.setText("下拉刷新...");
        stickySwipeRefreshLayout.setOnRefreshingReadyListener(new StickySwipeRefreshLayout.OnRefreshingReadyListener() {
            // Remembers the previous readiness so the text changes only on a transition, e.g.
            // false to true sets the release hint once rather than on every drag event.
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
    public void onPageResume() {
        super.onPageResume();
        Tracker.onControlEvent("ChannelMode", getPageName());
        tryResetPage();
    }

    private void tryResetPage() {
        // show到用户的界面时候再加载数据
        if (!isHidden()) {
            // The first visible show loads and marks the page loaded; a hidden page is never
            // loaded here.
            if (!hasLoadedData) {
                onRefresh();
                hasLoadedData = true;
            } else if (isError()) {
                onRefresh();
            }
        }
        // The message count updates on every call, hidden or not.
        setMessageCountView();
    }

    public void setHeaderRefreshTipsView() {
        // Does nothing until the header exists and the fragment is attached.
        if (refreshMessageView==null||getAttachedActivity() == null) {
            return;
        }
        String commId = LoginUserPrefs.getInstance().getCommId();
        String msg = Preferences.getInstance().getChannelHeaderMsg(commId);
        // An empty tip hides the line and clears any earlier text.
        if (TextUtils.isEmpty(msg)) {
            refreshMessageView.setVisibility(View.GONE);
            refreshMessageView.setText("");
        } else {
            refreshMessageView.setVisibility(View.VISIBLE);
            refreshMessageView.setText(msg);
        }
    }

    private void addHeaderTipsLayout(View view) {
        // 下拉刷新
        View mRefreshHeaderView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_list_refresh_header, (ViewGroup) getRefreshLayout(), false);
        // The header is inflated against the refresh layout without attaching it, then handed to
        // addHeaderView.
        refreshMessageView = (TextView) mRefreshHeaderView.findViewById(R.id.yl_tv_refresh_message);
        refreshTipsView = (TextView) mRefreshHeaderView.findViewById(R.id.yl_tv_refresh_tips);
        ((StickySwipeRefreshLayout) getRefreshLayout()).addHeaderView(mRefreshHeaderView);
    }

    @Override
    public String getPageName() {
        return "feed/home";
    }


    @Override
    public void onAddHeaderView(Attachment attach) {
        // Headers are added in display order: search bar, banner, section header, top channels.
        super.onAddHeaderView(attach);

        // 搜索框
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), new HomeFeedSearchBarView(getAttachedActivity())) {
            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }
        });

        // 广告
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), R.layout.yl_widget_channel_advertise_header) {
            @ViewInject(R.id.yl_ad_discovery)
            AdGroupLayout adLayout;

            @Override
            protected void onViewInit(View itemView) {
                super.onViewInit(itemView);
                // Only the home banner slot is used; the banner hides itself when its request
                // fails and reappears on success.
                adLayout.setup(YlHomeFeedChannelFragment.this.getAttachedActivity(), "homeBanner");
                adLayout.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
                    @Override
                    public void onSuccess(Advertise.Response response) {
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed() {
                        adLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }
        });

        // 间隔
        attach.addHeader(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), R.layout.yl_widget_home_feed_channel_header) {

            @ViewInject(R.id.yl_divider_bottom)
            Divider divider;

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
                if (!channelDataSet.isEmpty()) {
                }
                divider.setVisibility(View.GONE);
            }

            @Event(R.id.yl_tv_more)
            private void onClickMore(View view) {
                // Both this link and the footer button open the channel finder, each with its own
                // tracking event name.
                Tracker.onControlEvent("DiscoverChannelAdd", YlHomeFeedChannelFragment.this.getPageName());
                onClickChannelMore();
            }
        });

        // 置顶频道
        attach.addHeader(new ChannelHorizonHolder(getAttachedActivity(), getRecyclerView()) {
            @Override
            public ArrayList<MySubListResponse.SubChannels> getDatas() {
                // Returns the list from the last response, null before the first success.
                return topChannels;
            }

            @Override
            public String getTrackerPageName() {
                return YlHomeFeedChannelFragment.this.getPageName();
            }
        });
    }


    @Override
    public void onAddFooterView(Attachment attach) {
        // 发现更多频道按钮
        attach.addFooter(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), R.layout.yl_widget_home_feed_channel_footer) {
            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }

            @Override
            public void onClick(int position) {
                super.onClick(position);
                Tracker.onControlEvent("DiscoverChannelButton", YlHomeFeedChannelFragment.this.getPageName());
                onClickChannelMore();
            }
        });

        // 底部留白
        View bottomView = new View(getAttachedActivity());
        attach.addFooter(new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), bottomView) {
            @Override
            protected void onViewInit(View itemView) {
                super.onViewInit(itemView);
                // An empty view kept at least 14dp tall as trailing space below the footer.
                itemView.setMinimumHeight(DensityUtil.dip2px(14.0F));
            }

            @Override
            public void onBindViewHolderAttachment(int position) {
                super.onBindViewHolderAttachment(position);
            }
        });
    }

    private void onClickChannelMore() {
        // Request code 500111 is matched in onFragmentResult to refresh the list when the finder
        // page returns.
        YlPageManager.INSTANCE.openPageForResult("channel/find", null, 500111);

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results from the finder page (500111) and from the tags page opened on empty data (9989)
        // both reload the list; resultCode and data are ignored.
        if (requestCode == 500111) {
            // 关注频道页面 更新频道信息
            onRefresh();
        } else if (requestCode == 9989) {
            onRefresh();
        }
    }

    @Override
    public YlAdapter getListAdapter() {
        // The adapter and channelDataSet are built once and reused; channelDataSet exists only
        // after this has run, and onPagingSuccess writes into it.
        if (listAdapter == null) {
            channelDataSet = new DataSet<MySubListResponse.SubChannels>();
            listAdapter = new AbsAdapter<MySubListResponse.SubChannels>(getAttachedActivity(), channelDataSet, ChannelViewHolder.class);
            listAdapter.setViewHolderListener(new ChannelListener() {
                @Override
                public String getTrackerPageName() {
                    return YlHomeFeedChannelFragment.this.getPageName();
                }

                @Override
                public String getChannelId() {
                    return null;
                }
            });
        }
        return listAdapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        // page and count are ignored; the same subscription request is sent every time.
        return new MySubListParams();
    }

    @Override
    public Type getResType() {
        return MySubListResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        MySubListResponse res = (MySubListResponse) result;
        // The success listener is notified before the list is filled.
        dataSuccessListener.onSuccess();
        // 头部提示消息
        String commId = LoginUserPrefs.getInstance().getCommId();
        // The tip is saved under the current community id, and setHeaderRefreshTipsView reads it
        // back under that id.
        Preferences.getInstance().setChannelHeaderMsg(commId, res.getTips());
        setHeaderRefreshTipsView();

        // 置顶频道列表
        topChannels = res.getTopChannels();

        // 关注频道列表
        ArrayList<MySubListResponse.SubChannels> lists = res.getSubChannels();
        // addDataSet and addData append to channelDataSet.
        channelDataSet.addDataSet(lists);

        // 最后一项Item
        SubListStudio mClientStudio = new SubListStudio();
        // A synthetic trailing entry with a local asset cover, a fixed name and a subtitle.
        mClientStudio.setCover("assets://ico/ico_studio_channel.png");
        mClientStudio.setName("小匠动态");
        mClientStudio.subtitle = "查看已关注的小匠的更新";
        channelDataSet.addData(mClientStudio);
        this.dead(); //  关注频道列表，只需获取一次
        // The returned count includes the studio entry, e.g. 3 subscribed channels give 4.
        return channelDataSet.getCount();
    }

    /**
     * A channel with an extra subtitle field, used only for the trailing studio entry.
     */
    public static class SubListStudio extends MySubListResponse.SubChannels {
        public String subtitle;
    }

    @Override
    public void setMessageCountView() {

        // Reads the stored count; nothing here fetches a new one.
        int count = Preferences.getInstance().getMessageCount();
        messageTopView.setMessageCount(count);
    }


    /**
     * 获取数据成功监听器
     */
    @Override
    public void setOnDataSuccessListener(DataSuccessListener listener) {
        this.dataSuccessListener = listener;
    }

    @Override
    public void doRefresh() {
        // Refreshes only while added and not detached, so callers can invoke it at any time.
        if (isAdded() && !isDetached()) {
            onRefresh();
        }
    }

    /**
     * 无关注频道时打开频道标签页
     */
    @Override
    protected void onPagingError(int page, String code, String msg, Throwable ex) {
        // Only an EMPTY_DATA error opens the tag page, with request code 9989 so that its result
        // triggers a refresh; other codes are ignored here.
        if ("EMPTY_DATA".equals(code)) {
            PageIntent pi = new PageIntent("channel/tags");
            Sdk.page().openPageForResult(9989, pi, null);
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding re-runs the lazy load check; while hidden, only the message count is
        // updated.
        tryResetPage();
    }

    /**
     * 不需要采集Fragment，用自定义的ShowPage代替
     */
    @Override
    public boolean isUsePageTrack() {
        return false;
    }
}
