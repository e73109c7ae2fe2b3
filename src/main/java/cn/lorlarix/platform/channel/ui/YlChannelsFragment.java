/*
 * Shows every channel grouped by type, next to a list of types that stays in step with the
 * scrolled channel list. onRefresh reloads the ad banner and calls requestList, which turns each
 * response entry into a type item, a group header and its channel rows, all sharing one generated
 * type id. Tapping a type calls selectType to check it and jump the channel list to that group.
 * Scrolling the channel list maps the first visible row back to its type. suppressScrollSelect is
 * set on a type tap and cleared 300 ms later, so the scroll listener does not override the tapped
 * type during the jump.
 */
package cn.lorlarix.platform.channel.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.ChannelAdapter;
import cn.lorlarix.platform.channel.adapter.ChannelTypeAdapter;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelModel;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelTypeModel;
import cn.lorlarix.platform.channel.model.ChannelListParams;
import cn.lorlarix.platform.channel.model.ChannelListResp;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道信息列表
 */
@ContentView(R.layout.yl_fragment_channels2)
public class YlChannelsFragment extends PageFragment implements IRefreshLayout.OnRefreshListener {

    @BindView(R.id.yl_ad_banner)
    AdGroupLayout yl_ad_banner;

    @BindView(R.id.yl_recycler)
    RecyclerView mRecycler;

    @BindView(R.id.yl_refresh_layout)
    SwipeChildRefreshLayout mRefreshLayout;

    private AdapterGroupBinder<GroupModel, ChildChannelModel> channelGroupBinder;

    private ChannelAdapter channelAdapter;

    // 类型列表相关
    @BindView(R.id.yl_recycler_type)
    RecyclerView mRecyclerType;

    /**
     * typeBinder's index i matches the channel group at index i, because requestList builds both
     * from the same response entry.
     */
    private AdapterBinder<ChildChannelTypeModel> typeBinder;
    private ChannelTypeAdapter typeAdapter;
    /**
     * Id of the checked type. The scroll listener compares against it so selectType runs only when
     * the visible group actually changes.
     */
    private String currentTypeId = "";
    private LayoutManager superSlimLayoutManager;
    /**
     * While true, scrolling does not change the checked type. It is set by type taps and cleared
     * by resetClickFlagTask.
     */
    private boolean suppressScrollSelect = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("发现附近频道");

        // Must run before onRefresh, because requestList reads channelGroupBinder on its first
        // line.
        initRecycler();

        mRefreshLayout.setFirstTouchView(yl_ad_banner);
        onRefresh();

        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                boolean isConsumed = false;
                if (state == PageTool.STATE_ERROR) {
                    onRefresh();
                    isConsumed = true;
                }
                return isConsumed;
            }
        });
    }

    private void requestList() {
        // The loading page is shown only while no channels are loaded, so a refresh keeps the
        // current list visible.
        if (channelGroupBinder.getCount() <= 0) {
            getPageTools().show(PageTool.STATE_LOADING);
        }

        ChannelListParams params = new ChannelListParams();

        Sdk.http().get(params, new Callback.CommonCallback<List<ChannelListResp>>() {

            @Override
            public void onSuccess(List<ChannelListResp> result) {
                // A null or empty response shows the empty page and leaves the current binders
                // unchanged.
                if (Utils.isEmpty(result)) {
                    getPageTools().show(PageTool.STATE_EMPTY);
                } else {
                    ArrayList<ChildChannelTypeModel> dataType = new ArrayList<>();
                    ArrayList<ArrayList<ChildChannelModel>> data = new ArrayList<>();
                    ArrayList<GroupModel> dataGroup = new ArrayList<>();


                    String format1 = "%d条话题";
                    for (int i = 0; i < result.size(); i++) {
                        ChannelListResp channelListResp = result.get(i);

                        ChildChannelTypeModel typeModel = new ChildChannelTypeModel();
                        typeModel.title = channelListResp.getName();
                        // The type id comes from the entry's index, so the third entry gets
                        // "testType2". The group header and every child row reuse this id, which
                        // is how getTypeId and findPosById link rows to types.
                        typeModel.id = "testType" + i;
                        dataType.add(typeModel);

                        GroupModel gm = new GroupModel();
                        gm.setId(typeModel.id);
                        gm.setTitle(typeModel.title);
                        dataGroup.add(gm);

                        ArrayList<ChildChannelModel> dataChild = new ArrayList<>();
                        // Each entry's channel list is read without a null check, so every entry
                        // must carry a list.
                        for (int i1 = 0; i1 < channelListResp.getList().size(); i1++) {
                            ChannelListResp.Item item = channelListResp.getList().get(i1);
                            ChildChannelModel model = new ChildChannelModel();

                            String des = "还没有内容";
                            if (item.getFeedCount() > 0) {
                                // For example, 5 feeds give "5条话题", and 0 feeds keep "还没有内容".
                                des = String.format(format1, item.getFeedCount());
                            }

                            model.id = item.getId();
                            model.title = item.getName();
                            model.description = des;
                            model.photoUrl = item.getCover();
                            model.desExtra = getRecommendedReason(item);
                            model.typeId = typeModel.id;
                            model.isFollow = item.getIsFollow();
                            dataChild.add(model);
                        }

                        data.add(dataChild);
                    }


                    // The type list and the channel groups are replaced together, so their indices
                    // line up.
                    typeBinder.setDataSet(dataType);
                    typeAdapter.notifyDataSetChanged();

                    channelGroupBinder.setDataSet(dataGroup, data);
                    channelAdapter.notifyDataSetChanged();

                    // After a load, the first type is checked and the channel list jumps to its
                    // group. The response is non-empty here, so index 0 exists.
                    selectType(0, false);
                    getPageTools().hide();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error page appears only when nothing is loaded. Otherwise a toast reports
                // the failure and the old list stays.
                if (channelGroupBinder.isEmpty()) {
                    getPageTools().show(PageTool.STATE_ERROR);
                } else {
                    ToastUtil.show("加载失败");
                    getPageTools().hide();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Stops the pull-to-refresh indicator after both success and error.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns an empty string when there is no reason. Otherwise it returns the label and reason
     * after three leading spaces, with the red point drawable placed at index 0 through
     * SpanBuilder.
     */
    private CharSequence getRecommendedReason(ChannelListResp.Item item) {
        CharSequence desEx = "";
        if (!TextUtils.isEmpty(item.getRecommendReason())) {
            desEx = SpanBuilder.getInstance("   推荐理由：" + item.getRecommendReason())
                    .icon(0, R.drawable.ico_channels_red_point, 24, 8).build();
        }
        return desEx;
    }

    private void initRecycler() {
        mRefreshLayout.init();
        mRefreshLayout.setChildRecyclerView(mRecycler);
        mRefreshLayout.setIOnRefreshListener(this);

        channelGroupBinder = new AdapterGroupBinder<>();
        channelAdapter = new ChannelAdapter(this, channelGroupBinder);
        mRecycler.setHasFixedSize(false);
        // This listener keeps the type list in step with whatever group is scrolled to the top.
        mRecycler.addOnScrollListener(contentScrollListener);
        // The layout manager is kept in a field because the scroll listener reads its first
        // visible position and selectType scrolls it.
        superSlimLayoutManager = new SmoothLayoutManager(getAttachedActivity());
        mRecycler.setLayoutManager(superSlimLayoutManager);
        mRecycler.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(childItemClickListener);

        // The type binder starts with an empty list so the type adapter can be attached before any
        // data arrives.
        typeBinder = new AdapterBinder<>(new ArrayList<ChildChannelTypeModel>());
        typeAdapter = new ChannelTypeAdapter(getAttachedActivity(), typeBinder);
        mRecyclerType.setHasFixedSize(false);
        mRecyclerType.setLayoutManager(getLayoutManager());
        mRecyclerType.setAdapter(typeAdapter);
        //item点击
        typeAdapter.setOnItemClickListener(typeClickListener);

    }

    private AbsRecyclerAdapter.OnItemClickListener childItemClickListener = new AbsRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            //增加了header
            if (Utils.isCanOnItemClick(channelAdapter, position)) {
                // Adapter positions include header views, so the header count is subtracted to get
                // the binder index.
                int i = position - channelAdapter.getHeaderCount();
                Object item = channelGroupBinder.getItem(i);
                // Only channel rows of view type 0 open a page. The channel id is passed both as
                // the page argument and as the "channelId" extra.
                if (item instanceof ChildChannelModel && ((ChildChannelModel) item).getViewType() == 0) {
                    PageIntent intent = new PageIntent("channel/feed", ((ChildChannelModel) item).getId());
                    intent.putExtra("channelId", ((ChildChannelModel) item).getId());
                    Sdk.page().gotoPage(intent, null);
                }
            }
        }
    };

    /**
     * A group header returns its own id, and a channel row returns the typeId copied from its
     * type. Either way, any row maps back to the same type id.
     */
    private String getTypeId(int pos) {
        String typeId;
        if (channelGroupBinder.getItem(pos) instanceof GroupModel) {
            typeId = ((GroupModel) channelGroupBinder.getItem(pos)).getId();
        } else {
            typeId = ((ChildChannelModel) channelGroupBinder.getItem(pos)).typeId;
        }
        return typeId;
    }

    /**
     * A linear search over the types. It returns 0 when no type matches, so an unknown id selects
     * the first type.
     */
    private int findPosById(String typeId) {
        int pos = 0;
        for (int i = 0; i < typeBinder.getCount(); ++i) {
            if (typeBinder.getItem(i).id.equals(typeId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * 选中类型，非滚动触发时滚动到对应分组
     */
    private void selectType(int position, boolean fromScroll) {
        // Unchecks every type, then checks the one at position. When called from scrolling it
        // stops after redrawing, because the list already shows that group.
        String typeId = typeBinder.getItem(position).id;
        for (int i = 0; i < typeBinder.getDataSet().size(); i++) {
            typeBinder.getItem(i).isCheck = false;
        }
        typeBinder.getItem(position).isCheck = true;
        currentTypeId = typeId;
        typeAdapter.notifyDataSetChanged();
        if (fromScroll) {
            return;
        }
        int scrollPosition = -1;
        // Finds the first row with this type id, which is the group header because requestList
        // adds the header before its children. When nothing matches, the list does not scroll.
        for (int i = 0; i < channelGroupBinder.getCount(); i++) {
            if (getTypeId(i).equals(typeId)) {
                scrollPosition = i;
                break;
            }
        }
        if (scrollPosition == -1) {
            return;
        }
        // 不使用动画的版本
        superSlimLayoutManager.scrollToPosition(scrollPosition);
    }

    /**
     * The type list is a plain vertical, non-reversed list.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * RecyclerView滚动监听事件， 用来确定tab选中
     */
    private RecyclerView.OnScrollListener contentScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!suppressScrollSelect) {
                // Only the first visible row decides the type.
                int pos = superSlimLayoutManager.findFirstVisibleItemPosition();
                String typeId = getTypeId(pos);
                // For example, scrolling until the first visible row belongs to "testType1" makes
                // findPosById return 1, and selectType(1, true) checks that type without scrolling
                // again.
                if (!typeId.equals(currentTypeId)) {
                    selectType(findPosById(typeId), true);
                }
            }
        }
    };

    /**
     * Clears the flag that suppresses scroll-driven selection once a tapped jump has settled.
     */
    private Runnable resetClickFlagTask = new Runnable() {
        @Override
        public void run() {
            suppressScrollSelect = false;
        }
    };

    /**
     * 类型列表adapter item点击接口
     */
    private AbsRecyclerAdapter.OnItemClickListener typeClickListener = new AbsRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The flag is set before the jump, so scroll events caused by scrollToPosition cannot
            // check a different type from the first visible row, for example when a short last
            // group cannot reach the top.
            suppressScrollSelect = true;
            selectType(position, false);
            // Schedules the flag to clear after 300 ms, and scroll-driven selection resumes then.
            Sdk.task().postDelayed(resetClickFlagTask, 300L);
        }
    };

    @Override
    public void onRefresh() {
        // Each refresh reloads the banner for the "channelBanner" slot and then reloads the
        // channel list.
        yl_ad_banner.setup(getAttachedActivity(), "channelBanner");
        requestList();
    }
}
