/*
 * Lists channels recommended for the tags passed in the "tags" argument, in two titled sections,
 * and lets the user choose which channels to follow. onViewCreated sets up the confirm menu, the
 * refresh layout, the adapter and error retry, then calls onRefresh, which requests channels by
 * tag and rebuilds groupBinder. onItemClick changes a row's status, and the confirm menu sends the
 * ids of rows at status 1 or 2 through requestAttention as one batch follow request. groupBinder
 * and recommendAdapter are shared by all of these and are created in onViewCreated before the
 * first refresh.
 */
package cn.lorlarix.platform.channel.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.ChannelRecommendByTagAdapter;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelRecommendByTagModel;
import cn.lorlarix.platform.channel.model.ChannelFollowBatchParams;
import cn.lorlarix.platform.channel.model.ChannelFollowResponse;
import cn.lorlarix.platform.channel.model.ChannelsByTagParams;
import cn.lorlarix.platform.channel.model.ChannelsByTagResp;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 渠道信息列表
 */
@ContentView(R.layout.yl_fragment_paging)
public class YlChannelRecommendByTagFragment extends PageFragment implements IRefreshLayout.OnRefreshListener, AbsRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.yl_recycler)
    RecyclerView mRecycler;

    @BindView(R.id.yl_refresh_layout)
    IRefreshLayout mRefreshLayout;

    private AdapterGroupBinder<GroupModel, ChildChannelRecommendByTagModel> groupBinder;

    private ChannelRecommendByTagAdapter recommendAdapter;
    private ArrayList<ChannelsByTagParams.TagAndBiz> selectedTags;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("推荐频道");
        // The confirm button collects the ids of child rows whose status is 1 or 2. Header rows
        // are built with status 0 and rows the user switched off are at 3, so both are left out.
        // For example, rows at 1, 3, 2 and 0 send the first and third ids. With nothing collected,
        // requestAttention sends no request.
        YlBaseFragment.MenuText menu = addMenuText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> data = new ArrayList<String>();
                for (int i = 0; i < groupBinder.getCount(); i++) {
                    if(groupBinder.getItem(i) instanceof ChildChannelRecommendByTagModel){
                        ChildChannelRecommendByTagModel item = (ChildChannelRecommendByTagModel) groupBinder.getItem(i);
                        if(item.status == 1 || item.status == 2){
                            data.add(item.getId());
                        }
                    }
                }
                requestAttention(data);
            }
        });
        menu.setTextColor(getAttachedActivity().getResources().getColor(R.color.yl_theme));

        // selectedTags is read once and sent unchanged as selectedItems on every refresh.
        selectedTags = (ArrayList<ChannelsByTagParams.TagAndBiz>) getArguments().getSerializable("tags");

        mRefreshLayout.init();
        mRefreshLayout.setChildRecyclerView(mRecycler);
        mRefreshLayout.setIOnRefreshListener(this);

        // The binder must exist before onRefresh is called below, because onRefresh, the menu and
        // item clicks all read it.
        groupBinder = new AdapterGroupBinder<>();
        recommendAdapter = new ChannelRecommendByTagAdapter(getAttachedActivity(), groupBinder);
        //增加一个带高度的尾部
        View footerView = new View(getAttachedActivity());
        // The footer is 1 pixel wide and 20dp tall and only adds blank space below the last row.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, DensityUtil.dip2px(20f));
        footerView.setLayoutParams(lp);
        recommendAdapter.addFooterView(footerView);
        recommendAdapter.setOnItemClickListener(this);
        mRecycler.setHasFixedSize(false);
        mRecycler.setLayoutManager(new SmoothLayoutManager(getContext()));
        mRecycler.setAdapter(recommendAdapter);

        // Only the error state is handled: tapping the error page reloads the list and consumes
        // the click, and any other state returns false.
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

        onRefresh();
    }

    /**
     * Does nothing when no ids were collected. Otherwise it shows a progress dialog, which
     * onFinished dismisses whether the request succeeds or fails.
     */
    private void requestAttention(ArrayList<String> data){
        if(!Utils.isEmpty(data)) {
            showProgress(true);
            ChannelFollowBatchParams params = new ChannelFollowBatchParams();
            params.channelIds = data;
            Sdk.http().get(params, new Callback.CommonCallback<ChannelFollowResponse>() {
                @Override
                public void onSuccess(ChannelFollowResponse result) {
                    // On success, opens the feed home page with this fragment's own arguments and
                    // then calls finishAffinity.
                    YlPageManager.INSTANCE.openPage("feed/home", getArguments(), Anims.DEFAULT);
                    finishAffinity();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed follow shows the error page, and tapping it runs onRefresh, which
                    // reloads the list and does not resend the follow request.
                    getPageTools().show(PageTool.STATE_ERROR);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    dismissProgress();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The loading page appears only on the first load. A pull to refresh with rows already
        // present keeps the list on screen.
        if (groupBinder.getCount() <= 0) {
            getPageTools().show(PageTool.STATE_LOADING);
        }

        ChannelsByTagParams params = new ChannelsByTagParams();
        params.selectedItems = selectedTags;

        Sdk.http().get(params, new Callback.CommonCallback<ChannelsByTagResp>() {

            @Override
            public void onSuccess(ChannelsByTagResp result) {
                // A null response shows the empty page, and onFinished still stops the refresh
                // indicator.
                if (result == null) {
                    getPageTools().show(PageTool.STATE_EMPTY);
                } else {
                    ArrayList<GroupModel> dataGroup = new ArrayList<GroupModel>();
                    ArrayList<ArrayList<ChildChannelRecommendByTagModel>> dataAdapter = new ArrayList<ArrayList<ChildChannelRecommendByTagModel>>();
                    // Formats the feed count, so a count of 12 gives "12条话题".
                    String format1 = "%d条话题";

                    // The first section holds the recommended channels as plain rows of view type
                    // 0, with each row's status taken from its attention type. A zero feed count
                    // shows "还没有内容" in place of the count.
                    if(!Utils.isEmpty(result.getRecommendList())){
                        ArrayList<ChildChannelRecommendByTagModel> data = new ArrayList<>();
                        GroupModel groupModel = new GroupModel();
                        groupModel.setTitle("根据标签，帮你关注了以下频道");
                        // The id "noId" marks rows that onItemClick ignores. Group models share
                        // this id, and so do the header rows built below.
                        groupModel.setId("noId");
                        dataGroup.add(groupModel);
                        for(int i = 0; i < result.getRecommendList().size(); i++){
                            ChannelsByTagResp.Item item = result.getRecommendList().get(i);
                            String des = "还没有内容";
                            if (item.getFeedCount() > 0) {
                                des = String.format(format1, item.getFeedCount());
                            }

                            ChildChannelRecommendByTagModel model = getModel(item.getId(), item.getName(), item.getCover(), des, 0, item.getAttentionType());
                            data.add(model);
                        }
                        dataAdapter.add(data);
                    }

                    // The second section adds, for each group, a header row of view type 1 with id
                    // "noId" and status 0, followed by that group's channels. Here a zero feed
                    // count leaves the description null, not the placeholder text.
                    if(!Utils.isEmpty(result.getOtherList())){
                        ArrayList<ChildChannelRecommendByTagModel> data = new ArrayList<>();
                        GroupModel groupModel = new GroupModel();
                        groupModel.setTitle("你可以继续关注想要关注的频道");
                        groupModel.setId("noId");
                        dataGroup.add(groupModel);
                        for(int i = 0; i < result.getOtherList().size(); i++){
                            ChannelsByTagResp.GroupItem groupItem = result.getOtherList().get(i);

                            ChildChannelRecommendByTagModel groupHeaderModel = getModel("noId", groupItem.getName(), "", "", 1, 0);
                            data.add(groupHeaderModel);

                            for(int i1 = 0; i1 < groupItem.getList().size(); i1++){
                                ChannelsByTagResp.Item item = groupItem.getList().get(i1);
                                String des = null;
                                if (item.getFeedCount() > 0) {
                                    des = String.format(format1, item.getFeedCount());
                                }

                                ChildChannelRecommendByTagModel model = getModel(item.getId(), item.getName(), item.getCover(), des, 0, item.getAttentionType());
                                data.add(model);
                            }
                        }
                        dataAdapter.add(data);
                    }

                    // dataGroup and dataAdapter stay index-aligned because each section adds one
                    // entry to both in the same branch. The whole data set is replaced, so taps
                    // made before a refresh are lost.
                    groupBinder.setDataSet(dataGroup, dataAdapter);
                    recommendAdapter.notifyDataSetChanged();

                    // Hides whatever loading or error page was showing, now that rows exist.
                    getPageTools().hide();
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the error page even when earlier rows are on screen.
                getPageTools().show(PageTool.STATE_ERROR);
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
     * Builds one row model. View type 0 is a channel row and view type 1 is a group header, as
     * onRefresh uses them. The status is also the value the confirm menu and onItemClick read and
     * change.
     */
    private ChildChannelRecommendByTagModel getModel(String id, String title, String url, String des, int viewtype, int status){
        ChildChannelRecommendByTagModel model = new ChildChannelRecommendByTagModel();
        model.id = id;
        model.title = title;
        model.description = des;
        model.photoUrl = url;
        model.status = status;
        model.setViewType(viewtype);
        return model;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (Utils.isCanOnItemClick(recommendAdapter, position)) {
            // Adapter positions count header views first, so the header count is subtracted to get
            // the binder index. With one header, position 3 maps to index 2.
            int i = position - recommendAdapter.getHeaderCount();
            Object obj = groupBinder.getItem(i);
            if(obj instanceof ChildChannelRecommendByTagModel){
                ChildChannelRecommendByTagModel item = (ChildChannelRecommendByTagModel) obj;
                // Status 1 rows and header rows are locked. A row at 2 flips to 3, and any other
                // row flips to 2. So a row starting at 0 reaches 2 with one tap.
                if(!item.id.equals("noId") && item.status != 1) {
                    if (item.status == 2) {
                        item.status = 3;
                    } else {
                        item.status = 2;
                    }
                    // The whole list is redrawn so the changed row shows its new state.
                    recommendAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
