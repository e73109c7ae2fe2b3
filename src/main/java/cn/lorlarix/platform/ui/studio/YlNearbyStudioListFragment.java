/*
 * Shows a paged list of nearby studios grouped by community, built on a middle-card list base
 * fragment. For each page the base class gets request parameters from onRequestList and the
 * response type from getResponseClass, then passes the reply to processData. processData turns
 * every community into a group of studio children plus one trailing extra child, and appends that
 * group to the shared binder. Hot search tags are fetched in onViewCreated and reused when the
 * search page opens. When the list is empty, the blank view offers a create action that asks the
 * server first and opens the introduction page only on success.
 */
package cn.lorlarix.platform.ui.studio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.GroupGetSearchTagResponse;
import cn.lorlarix.platform.model.http.studio.GroupContractCheckCreateStudio;
import cn.lorlarix.platform.model.http.studio.NearbyStudioParams;
import cn.lorlarix.platform.model.http.studio.NearbyStudioResponse;
import cn.lorlarix.platform.model.http.studio.StudioGetSearchTagParams;
import cn.lorlarix.platform.model.http.studio.StudioSearchResponse;
import cn.lorlarix.platform.ui.base.midcardlist.ChildMiddleModel;
import cn.lorlarix.platform.ui.base.midcardlist.GroupByMiddleAdapter;
import cn.lorlarix.platform.ui.base.midcardlist.GroupMiddleModel;
import cn.lorlarix.platform.ui.base.midcardlist.YlAbsMiddleCardListFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作室列表
 */
public class YlNearbyStudioListFragment extends YlAbsMiddleCardListFragment {


    /**
     * Created lazily by getBinder. processData appends groups straight to this field, so it must
     * exist before the first page arrives, which the getBinder call in onViewCreated ensures.
     */
    private AdapterGroupBinder<GroupMiddleModel, ChildMiddleModel> binder;
    /**
     * Text of every tag from the last successful tag request, recommended or not. It is cleared
     * and refilled on each success and handed to the search page by openSearch.
     */
    private ArrayList<String> hotSearchTags = new ArrayList<>();
    /**
     * Draws a score block for children that carry summaryData. In this class processData sets
     * summaryData only on studios with at least one comment.
     */
    private GroupByMiddleAdapter.OnSummaryLayoutCallback summaryLayoutCallback = new GroupByMiddleAdapter.OnSummaryLayoutCallback() {
        @Override
        public ISummaryLayout getSummaryLayout(Context context) {
            // 评分
            return new TemplateCardMiddleView.ScoreSummaryLayout(context);
        }

        @Override
        public void onBindSummaryLayout(ISummaryLayout summaryLayout, Object summaryData) {
            // 评分
            TemplateCardMiddleView.ScoreSummaryLayout layout = (TemplateCardMiddleView.ScoreSummaryLayout) summaryLayout;
            // This cast relies on summaryData being a ScoreSummaryItem, which is the only type
            // processData stores there.
            StudioSearchResponse.ScoreSummaryItem data = (StudioSearchResponse.ScoreSummaryItem) summaryData;
            layout.setScore(data.getUserScore());
            layout.setScoreContent(data.getScoreContent());
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("工作室");
        // The tag request is asynchronous, so the hot search area and hotSearchTags stay empty
        // until it succeeds.
        initSearchData();
        // Called for its side effect: binder is non-null before any list response reaches
        // processData.
        getBinder(); // 初始化binder
        setOnSummaryLayoutCallback(summaryLayoutCallback);
    }

    private void initSearchData() {
        setSearchEditText("搜索工作室");
        StudioGetSearchTagParams params = new StudioGetSearchTagParams();
        Sdk.http().get(params, new Callback.CommonCallback<GroupGetSearchTagResponse>() {
            @Override
            public void onSuccess(GroupGetSearchTagResponse result) {
                // If any level of the response is null, the earlier tags and hot items are kept.
                // Errors and cancellation are ignored by the empty callbacks below.
                if (result != null && result.getData() != null && result.getData().getTags() != null) {
                    ArrayList<GroupGetSearchTagResponse.TagItem> tags = result.getData().getTags();
                    hotSearchTags.clear();
                    ArrayList<SearchItemModel> hot = new ArrayList<>();
                    for (int i = 0; i < tags.size(); i++) {
                        GroupGetSearchTagResponse.TagItem tagItem = tags.get(i);
                        hotSearchTags.add(tagItem.getText());
                        // Only tags with recommend equal to 1 become hot items with an image. For
                        // example, three tags with one recommended give three hotSearchTags
                        // entries and one hot item.
                        if (tagItem.getRecommend() == 1) { // active recommend
                            SearchItemModel model = new SearchItemModel();
                            model.setKey(tagItem.getText());
                            model.setPhotoUrl(tagItem.getImage());
                            hot.add(model);
                        }
                    }
                    setDataHotSearch(hot);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(ChildMiddleModel model, int position) {
        // viewType 1 marks the trailing child that processData adds to each group. For the "more"
        // child, id is the community id and summary is its name. The blank child also has viewType
        // 1, but its id and summary are unset, so clicking it opens the more page with null
        // extras.
        if (model.getViewType() == 1) { // more group
            Bundle bundle = new Bundle();
            bundle.putString("commId", model.getId());
            bundle.putString("commName", model.getSummary());
            YlPageManager.INSTANCE.openPage("studio/more", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("studioId", model.getId());
            bundle.putString("studioName", model.getTitle());
            YlPageManager.INSTANCE.openPage("studio/home", bundle);
        }
    }

    @Override
    public boolean hasHotSearch() {
        return true;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        NearbyStudioParams params = new NearbyStudioParams();
        params.setPageSize(count);
        params.setPageNo(page);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return NearbyStudioResponse.class;
    }

    @Override
    public boolean processData(int page, Object msg) {
        // Returns false for a null message or an empty data list without touching the binder, and
        // true once groups were added. getData() itself is assumed non-null.
        if (msg == null) {
            return false;
        }
        NearbyStudioResponse res = (NearbyStudioResponse) msg;
        List<NearbyStudioResponse.CommunityItem> dataList = res.getData().getDataList();
        if (Utils.isEmpty(dataList)) {
            return false;
        }

        for (int i = 0; i < dataList.size(); i++) {
            NearbyStudioResponse.CommunityItem communityItem = dataList.get(i);
            GroupMiddleModel groupMiddleModel = new GroupMiddleModel();
            groupMiddleModel.setId(communityItem.getCommid()); //群组id
            String title = communityItem.getCommName();
            // A community named "A" with a total of 12 gets the title "A (12)". A total of zero or
            // less leaves the name bare.
            if (communityItem.getCommTotalCount() > 0) {
                title += String.format(" (%d)", communityItem.getCommTotalCount());
            }
            groupMiddleModel.setTitle(title);
            // A distance of zero or less gives a null summary, so no distance text is shown.
            groupMiddleModel.setSummary(communityItem.getDistance() > 0 ? Utils.formatDistance(communityItem.getDistance()) : null);//距离
            List<NearbyStudioResponse.Item> groupList = communityItem.getDataList();
            //组中的child
            ArrayList<ChildMiddleModel> dataItem = new ArrayList<ChildMiddleModel>();
            for (int j = 0; j < groupList.size(); j++) {
                NearbyStudioResponse.Item item = groupList.get(j);
                ChildMiddleModel child = new ChildMiddleModel();
                child.setId(item.getId());
                child.setTitle(item.getName());
                child.setPhotoUrl(item.getBackgroundImgUrl());
                child.setSummary(Utils.formatTagAndProfession(item.getTags(), null));
                child.setSubSummary(item.getSummary());
                child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                // A studio shows a score only when its comment count is above zero. For example, 8
                // comments give the content "共8条评价", with the score text taken from String.valueOf
                // of its score.
                if (item.getUserComment() > 0) { // 评分
                    StudioSearchResponse.ScoreSummaryItem summaryItem = new StudioSearchResponse.ScoreSummaryItem();
                    summaryItem.setShowSummaryLayout(true);
                    summaryItem.setUserScore(String.valueOf(item.getUserScore()));
                    summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                    child.setSummaryData(summaryItem);
                }
                dataItem.add(child);
            }
            // 显示“查看更多某某群组”
            if (communityItem.getCommTotalCount() > dataItem.size()) {
                // Reached when the community holds more studios than this response returned, for
                // example a total of 12 with 3 children. The extra child keeps the community id
                // and name for onItemClick.
                ChildMiddleModel child = new ChildMiddleModel();
                child.setId(communityItem.getCommid());
                child.setTitle(String.format("查看更多%s的群组", communityItem.getCommName()));
                child.setSummary(communityItem.getCommName());
                child.setViewType(1);//查看更多，点击事件使用
                dataItem.add(child);
            } else {
                // 添加一个空的item
                ChildMiddleModel child = new ChildMiddleModel();
                // Otherwise a blank child, also of viewType 1, closes the group, so every group
                // ends with exactly one viewType 1 child.
                child.setViewType(1);//查看更多
                dataItem.add(child);
            }
            // Groups accumulate across pages, and nothing in this class clears the binder.
            binder.addGroup(groupMiddleModel, dataItem);
        }
        return true;
    }

    @Override
    public AdapterGroupBinder<GroupMiddleModel, ChildMiddleModel> getBinder() {
        //prepare
        if (binder == null) {
            // Starts with an empty list of groups and a parallel empty list of child lists, which
            // addGroup fills.
            binder = new AdapterGroupBinder<>(new ArrayList<GroupMiddleModel>(), new ArrayList<ArrayList<ChildMiddleModel>>());
        }
        return binder;
    }

    @Override
    public void openSearch() {
        super.openSearch();
        Bundle bundle = new Bundle();
        // If the tag request has not succeeded yet, the search page receives an empty list.
        bundle.putStringArrayList("tags", hotSearchTags);
        YlPageManager.INSTANCE.openPage("studio/search", bundle);
    }

    @Override
    public void search(String key) {
        super.search(key);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        YlPageManager.INSTANCE.openPage("studio/search/list", bundle);
    }

    @Override
    public void showEmptyView() {
        // The create button does not open a page directly; it first runs the server check in
        // requestCheckCanCreate.
        showBlankView(R.drawable.blank_studio_list, false, "附近还没有工作室", "工作室能让有才的你充分展示自己的作品", "我要创建工作室", new Runnable() {
            @Override
            public void run() {
                requestCheckCanCreate();
            }
        }, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }

    /**
     * Hides the keyboard and shows progress, then sends a check request. Success opens the
     * introduction page, an error shows the exception message as a toast, and onFinished dismisses
     * progress in either case.
     */
    private void requestCheckCanCreate() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);
        GroupContractCheckCreateStudio.Request request = new GroupContractCheckCreateStudio.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractCheckCreateStudio.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // The null check means an error without an exception closes the progress silently.
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YlPageManager.INSTANCE.openPage("studio/introduction", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

}
