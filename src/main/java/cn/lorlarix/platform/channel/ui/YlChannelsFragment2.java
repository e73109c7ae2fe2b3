/*
 * Shows a two-pane list of channels: a vertical column of type entries and a grouped channel list,
 * with an ad banner above, both filled from one HTTP request. initRecycler must run before
 * onRefresh, since requestList reads groupBinder and binds data into both adapters. Tapping a type
 * scrolls the channel list to that group. Scrolling the channel list checks the type of the first
 * visible row. Both paths meet in selectType, keyed by the shared string type id and guarded by
 * ignoreScroll.
 */
package cn.lorlarix.platform.channel.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.tools.PageToolsLayout;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现附近频道
 *
 */
@ContentView(R.layout.yl_fragment_channels2)
public class YlChannelsFragment2 extends PageFragment implements
        IRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.yl_refresh_layout)
    private SwipeChildRefreshLayout refreshLayout;

    @ViewInject(R.id.yl_ad_banner)
    private AdGroupLayout adBanner;

    @ViewInject(R.id.yl_recycler_type)
    private RecyclerView typeRecycler;

    @ViewInject(R.id.yl_recycler)
    private RecyclerView channelRecycler;

    /**
     * Holds the SmoothLayoutManager built in initRecycler; it is used both to read the first
     * visible row while scrolling and to jump to a group in selectType.
     */
    private LayoutManager layoutManager;

    @ViewInject(R.id.yl_page_tools)
    private PageToolsLayout pageTools;

    private ChannelAdapter channelAdapter;
    /**
     * Flattens groups and their children into one list, so an index can return either a GroupModel
     * header or a ChildChannelModel.
     */
    private AdapterGroupBinder<GroupModel, ChildChannelModel> groupBinder;
    private ChannelTypeAdapter typeAdapter;
    private AdapterBinder<ChildChannelTypeModel> typeBinder;

    /**
     * Id of the checked type. It starts empty so that the first scroll event with loaded data
     * always differs and triggers a selection.
     */
    private String selectedTypeId = "";
    /**
     * Set while a type tap is scrolling the list, so onScrolled does not reselect from
     * intermediate positions.
     */
    private boolean ignoreScroll = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发现附近频道");

        // Must precede onRefresh, which dereferences groupBinder and the adapters.
        initRecycler();

        refreshLayout.setFirstTouchView(adBanner);
        onRefresh();

        // Flag 2 is the state shown by onError when nothing is loaded; handling it by refreshing
        // and returning true makes that state a retry button.
        pageTools.addOnFlagListener(new PageToolsLayout.FlagListener() {
            @Override
            public boolean onChanged(int flag) {
                return false;
            }

            @Override
            public boolean onClick(int flag) {
                boolean bool = false;
                switch (flag) {
                    // retry after a load error
                    case 2:
                        bool = true;
                        onRefresh();
                        break;
                }
                return bool;
            }
        });
    }

    private void requestList() {
        // The flag-0 state is shown only on the first load; a refresh over existing data keeps the
        // list visible.
        if (groupBinder.getCount() <= 0) {
            pageTools.show(0);
        }

        ChannelListParams params = new ChannelListParams();
        Sdk.http().get(params, new Callback.CommonCallback<List<ChannelListResp>>() {
            @Override
            public void onSuccess(List<ChannelListResp> rep) {

                // A null or empty response shows flag 1 and leaves any previously bound data
                // untouched.
                if (Utils.isEmpty(rep)) {
                    pageTools.show(1);
                } else {

                    List<ChannelListResp> channels = rep;

                    ArrayList<ChildChannelTypeModel> dataType = new ArrayList<>();
                    ArrayList<ArrayList<ChildChannelModel>> data = new ArrayList<>();
                    ArrayList<GroupModel> dataGroup = new ArrayList<>();

                    String format1 = "%d条话题";

                    // Each response entry becomes one type entry, one group header and one child
                    // list. All three share the same index-built id, so the third entry gets
                    // "testType2", which later maps rows back to types.
                    for (int i = 0; i < channels.size(); i++) {

                        ChannelListResp channelListResp = channels.get(i);

                        ChildChannelTypeModel typeModel = new ChildChannelTypeModel();
                        typeModel.title = channelListResp.getName();
                        typeModel.id = "testType" + i;
                        dataType.add(typeModel);

                        GroupModel gm = new GroupModel();
                        gm.setId(typeModel.id);
                        gm.setTitle(typeModel.title);
                        dataGroup.add(gm);

                        ArrayList<ChildChannelModel> dataChild = new ArrayList<>();
                        // Each item becomes one channel row that carries its group's type id in
                        // typeId.
                        for (int i1 = 0; i1 < channelListResp.getList().size(); i1++) {
                            ChannelListResp.Item item = channelListResp.getList().get(i1);

                            ChildChannelModel model = new ChildChannelModel();

                            // A positive feed count is formatted into the count template. A count
                            // of zero or less replaces that text with a fixed empty-content
                            // message.
                            String des = String.format(format1, item.getFeedCount());
                            if (item.getFeedCount() <= 0) {
                                des = "还没有内容";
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

                    // Both adapters are rebound before selectType(0, false) runs, because
                    // selectType reads typeBinder and scans groupBinder to scroll to the first
                    // group.
                    typeBinder.setDataSet(dataType);
                    typeAdapter.notifyDataSetChanged();
                    groupBinder.setDataSet(dataGroup,data);
                    channelAdapter.notifyDataSetChanged();
                    selectType(0,false);
                    pageTools.gone();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error state with the retry button is shown only if nothing is loaded yet;
                // otherwise the old list stays and a toast reports the failure.
                if (groupBinder.isEmpty()) {
                    pageTools.show(2);
                }else {
                    ToastUtil.show("加载失败");
                    pageTools.gone();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Runs after success or error, so the pull-to-refresh spinner always stops.
            @Override
            public void onFinished() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns an empty CharSequence when the item has no recommend reason. Otherwise it builds a
     * spanned string that starts with spaces and has a drawable attached at index 0 via
     * SpanBuilder.
     */
    private CharSequence getRecommendedReason(ChannelListResp.Item item) {
        CharSequence desEx = "";
        if (!TextUtils.isEmpty(item.getRecommendReason())) {
            desEx = SpanBuilder.getInstance("   推荐理由：" + item.getRecommendReason())
                    .icon(0, R.drawable.ico_channels_red_point, 24, 8)
                    .build();
        }
        return desEx;
    }

    private void initRecycler() {
        refreshLayout.init();
        refreshLayout.setChildRecyclerView(channelRecycler);
        refreshLayout.setIOnRefreshListener(this);

        // The channel adapter and its click listener both read rows through this binder, so
        // positions resolve against the same flattened list.
        groupBinder = new AdapterGroupBinder<>();
        channelAdapter = new ChannelAdapter(this, groupBinder);

        channelRecycler.setHasFixedSize(false);
        channelRecycler.addOnScrollListener(channelScrollListener);
        layoutManager = new SmoothLayoutManager(getAttachedActivity());
        channelRecycler.setLayoutManager(layoutManager);
        channelRecycler.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(channelItemClickListener);


        // Starts with an empty list, so the type adapter shows nothing until requestList rebinds
        // it.
        typeBinder = new AdapterBinder<>(new ArrayList<ChildChannelTypeModel>());
        typeAdapter = new ChannelTypeAdapter(getAttachedActivity(), typeBinder);
        typeRecycler.setHasFixedSize(false);
        typeRecycler.setLayoutManager(getLayoutManager());
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(typeItemClickListener);
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onRefresh() {
        // Each refresh sets up the banner again with the "channelBanner" key before reloading the
        // list.
        adBanner.setup(getAttachedActivity(), "channelBanner");
        requestList();
    }

    private AbsRecyclerAdapter.OnItemClickListener channelItemClickListener = new AbsRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (Utils.isCanOnItemClick(channelAdapter, position)) {
                // Adapter positions include header rows, so the header count is subtracted to get
                // the binder index; for example, position 3 with one header reads binder item 2.
                int i = position - channelAdapter.getHeaderCount();
                Object o = groupBinder.getItem(i);
                // Only child rows with view type 0 open the channel feed page, passing the channel
                // id both as the page argument and as the "channelId" extra.
                if (o instanceof ChildChannelModel && ((ChildChannelModel) o).getViewType() == 0) {
                    PageIntent intent = new PageIntent("channel/feed", ((ChildChannelModel) o).getId());
                    intent.putExtra("channelId", ((ChildChannelModel) o).getId());
                    Sdk.page().gotoPage(intent, null);
                }
            }
        }
    };


    private AbsRecyclerAdapter.OnItemClickListener typeItemClickListener = new AbsRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The flag is raised before selectType scrolls the list and cleared 300 ms later by
            // resetIgnoreScroll. This keeps scroll callbacks from overriding the tapped type.
            ignoreScroll = true;
            selectType(position, false);
            Sdk.task().postDelayed(resetIgnoreScroll, 300);

        }
    };

    private Runnable resetIgnoreScroll = new Runnable() {
        @Override
        public void run() {
            ignoreScroll = false;
        }
    };

    private RecyclerView.OnScrollListener channelScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!ignoreScroll) {

                // Maps the first visible row to its type id, through the header's id or the
                // child's typeId. It reselects only when that id changes, so steady scrolling
                // within one group does not redraw the type list.
                int pos = layoutManager.findFirstVisibleItemPosition();
                String typeId = getTypeId(pos);
                if (!typeId.equals(selectedTypeId)) {
                    // Passing true stops selectType from scrolling the list again, which would
                    // otherwise feed back into this listener.
                    selectType(findPosById(typeId), true);
                }
            }
        }
    };

    /**
     * Header rows carry the type id as their own id, and child rows carry it in typeId, so both
     * resolve to the same group key.
     */
    private String getTypeId(int pos) {
        String typeId;
        if (groupBinder.getItem(pos) instanceof GroupModel) {
            typeId = ((GroupModel) groupBinder.getItem(pos)).getId();
        } else {
            typeId = ((ChildChannelModel) groupBinder.getItem(pos)).typeId;
        }
        return typeId;
    }

    /**
     * Does a linear search of the type list and falls back to index 0 when no entry has the id.
     */
    private int findPosById(String typeId) {
        for (int i = 0; i < typeBinder.getCount(); i++) {
            if (typeBinder.getItem(i).id.equals(typeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Clears every isCheck flag, then sets only the chosen one, so exactly one type is marked
     * checked.
     */
    private void selectType(int position, boolean fromScroll) {
        String typeId = typeBinder.getItem(position).id;

        for (int i = 0; i < typeBinder.getDataSet().size(); i++) {
            typeBinder.getItem(i).isCheck = false;
        }
        typeBinder.getItem(position).isCheck = true;

        selectedTypeId = typeId;

        typeAdapter.notifyDataSetChanged();

        // Only tap and load selections scroll. The list jumps to the first binder index whose type
        // id matches, which is that group's header, and does nothing if no row matches.
        if (!fromScroll) {
            int scrollPosition = -1;
            for (int i = 0; i < groupBinder.getCount(); i++) {
                if (getTypeId(i).equals(typeId)) {
                    scrollPosition = i;
                    break;
                }
            }
            if (scrollPosition != -1) {
                layoutManager.scrollToPosition(scrollPosition);
            }
        }
    }

}
