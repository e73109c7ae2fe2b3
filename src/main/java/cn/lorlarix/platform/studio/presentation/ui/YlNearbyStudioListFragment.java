/*
 * Lists nearby studios grouped by community in a paged card list, with a search bar fed by hot
 * tags fetched once on view creation. For each page it supplies the page number and size as
 * request params and NearbyStudioResponse as the response class, and processData turns each parsed
 * page into a community group plus child cards on the shared binder. Each group ends with a
 * view-type-1 row, and onItemClick uses that view type to tell "more in this community" rows from
 * real studio cards. An empty list shows a blank view whose button first checks on the server
 * whether a studio can be created, then opens the introduction page.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.platform.commons.cardlist.OnSummaryLayoutCallback;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.cardlist.middle.YlAbsMiddleCardListFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupGetSearchTagResponse;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.GroupContractCheckCreateStudio;
import cn.lorlarix.platform.studio.model.NearbyStudioParams;
import cn.lorlarix.platform.studio.model.NearbyStudioResponse;
import cn.lorlarix.platform.studio.model.StudioGetSearchTagParams;
import cn.lorlarix.platform.studio.model.StudioSearchResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class YlNearbyStudioListFragment extends YlAbsMiddleCardListFragment {

    /**
     * Holds the text of every fetched tag, recommended or not; it is handed to the search page in
     * openSearch.
     */
    private ArrayList<String> hotSearchTags = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("小铺");
        initSearchData();
        // Called for its side effect: it creates the binder, which processData later uses directly
        // through the field.
        getBinder();
        setOnSummaryLayoutCallback(summaryCallback);
    }

    private void initSearchData(){
        setSearchEditText("搜索小铺");
        StudioGetSearchTagParams params  = new StudioGetSearchTagParams();
        Sdk.http().get(params, new Callback.CommonCallback<GroupGetSearchTagResponse>(){

            @Override
            public void onSuccess(GroupGetSearchTagResponse result) {
                if (result != null && result.getData() != null && result.getData().getTags() != null) {
                    ArrayList<GroupGetSearchTagResponse.TagItem> tags = result.getData().getTags();
                    // Cleared before refilling so a repeated fetch does not duplicate tags.
                    hotSearchTags.clear();
                    ArrayList<SearchItemModel> hot  = new ArrayList<>();
                    for (int i = 0; i < tags.size(); i++) {
                        GroupGetSearchTagResponse.TagItem tagItem = tags.get(i);
                        hotSearchTags.add(tagItem.getText());
                        // Only tags with recommend == 1 become hot-search items with an image;
                        // every tag's text still goes into hotSearchTags.
                        if (tagItem.getRecommend() == 1) {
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(ChildMiddleModel model, int group) {
        // View type 1 marks the "more" row, whose id is the community id and whose summary is the
        // community name, both set in processData.
        if (model.getViewType() == 1) {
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
    public RequestParams onRequestList(int pageIndex, int pageSize) {
        NearbyStudioParams params = new NearbyStudioParams();
        params.setPageSize(pageSize);
        params.setPageNo(pageIndex);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return NearbyStudioResponse.class;
    }

    @Override
    public boolean processData(int pageIndex, Object obj) {
        // Returns false for a null response or an empty page, presumably telling the caller that
        // nothing more was loaded.
        boolean result = true;
        if (obj == null) {
            return false;
        }
        NearbyStudioResponse res = (NearbyStudioResponse)obj;
        List<NearbyStudioResponse.CommunityItem> dataList = res.getData().getDataList();
        if (Utils.isEmpty(dataList)) {
            result = false;
        } else {
            for (int i = 0; i < dataList.size(); ++i) {
                NearbyStudioResponse.CommunityItem communityItem = dataList.get(i);
                GroupModel groupMiddleModel = new GroupModel();
                groupMiddleModel.setId(communityItem.getCommid());
                String title = communityItem.getCommName();
                // Example: community "X" with a total of 12 gets title "X (12)"; with a total of 0
                // the title stays "X".
                if (communityItem.getCommTotalCount() > 0) {
                    title += String.format(" (%d)", communityItem.getCommTotalCount());
                }
                groupMiddleModel.setTitle(title);
                // Distances of zero or less show no summary at all instead of a formatted "0".
                groupMiddleModel.setSummary(communityItem.getDistance() > 0 ? UtilFormat.formatDistance(communityItem.getDistance()) : null);

                List<NearbyStudioResponse.Item> groupList = communityItem.getDataList();
                ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
                for (int i1 = 0; i1 < groupList.size(); i1++) {
                    NearbyStudioResponse.Item item = groupList.get(i1);
                    ChildMiddleModel model = new ChildMiddleModel();
                    model.setId(item.getId());
                    model.setTitle(item.getName());
                    model.setPhotoUrl(item.getBackgroundImgUrl());
                    model.setSummary(UtilFormat.formatTagAndProfession(item.getTags(), null));
                    model.setSubSummary(item.getSummary());
                    model.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                    // The score summary is attached only when the studio has at least one user
                    // comment, e.g. 5 comments gives a count-based text with the user score.
                    if (item.getUserComment() > 0)  {
                        StudioSearchResponse.ScoreSummaryItem summaryItem = new StudioSearchResponse.ScoreSummaryItem();
                        summaryItem.setShow(true);
                        summaryItem.setUserScore(String.valueOf(item.getUserScore()));
                        summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                        model.setSummaryData(summaryItem);
                    }
                    dataItem.add(model);
                }
                // Example: a total of 12 with 3 children returned adds a "more" row carrying the
                // community id and name; with 3 of 3 a bare view-type-1 child is appended instead,
                // so each group always ends with one view-type-1 child.
                if (communityItem.getCommTotalCount() > dataItem.size()) {
                    ChildMiddleModel model = new ChildMiddleModel();
                    model.setId(communityItem.getCommid());
                    model.setTitle(String.format("查看更多%s的小铺", communityItem.getCommName()));
                    model.setSummary(communityItem.getCommName());
                    model.setViewType(1);
                    dataItem.add(model);
                } else {
                    ChildMiddleModel model = new ChildMiddleModel();
                    model.setViewType(1);
                    dataItem.add(model);
                }
                // Groups accumulate on the binder page by page in response order.
                binder.addGroup(groupMiddleModel, dataItem);
            }
        }
        return result;
    }

    private AdapterGroupBinder<GroupModel, ChildMiddleModel> binder;
    @Override
    public AdapterGroupBinder<GroupModel, ChildMiddleModel> getBinder() {
        // Lazily created once and reused, so later pages append to the same group and child lists.
        if (binder == null) {
            binder = new AdapterGroupBinder<GroupModel, ChildMiddleModel>(new ArrayList<GroupModel>(), new ArrayList<ArrayList<ChildMiddleModel>>());
        }
        return binder;
    }

    @Override
    public void openSearch() {
        super.openSearch();
        Bundle bundle = new Bundle();
        // The same list object is put in the bundle, so the search page sees the texts collected
        // by the last tag fetch.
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
        showBlankView(R.drawable.blank_studio_list, false, "附近还没有小铺", "小铺能让有才的你充分展示自己的作品",
                "我要创建小铺", new Runnable() {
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

    private OnSummaryLayoutCallback summaryCallback = new OnSummaryLayoutCallback<TemplateCardMiddleView.ScoreSummaryLayout, StudioSearchResponse.ScoreSummaryItem>() {
        @Override
        public TemplateCardMiddleView.ScoreSummaryLayout getSummaryLayout(Context context) {
            return new TemplateCardMiddleView.ScoreSummaryLayout(context);
        }

        @Override
        public void onBindSummaryLayout(TemplateCardMiddleView.ScoreSummaryLayout summaryLayout, StudioSearchResponse.ScoreSummaryItem summaryData) {
            // An unshown score uses INVISIBLE, not GONE, so the layout keeps its space and the
            // cards stay aligned.
            if (summaryData.isShow()) {
                summaryLayout.inflaterView().setVisibility(View.VISIBLE);
                summaryLayout.setScore(summaryData.getUserScore());
                summaryLayout.setScoreContent(summaryData.getScoreContent());
            } else {
                summaryLayout.inflaterView().setVisibility(View.INVISIBLE);
            }
        }
    };

    private void requestCheckCanCreate() {
        // The keyboard is hidden first because the check can be started while the search field has
        // focus.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);
        GroupContractCheckCreateStudio.Request request = new GroupContractCheckCreateStudio.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractCheckCreateStudio.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On failure the exception message is shown as a toast, when an exception is
                // present.
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // Only a successful check leads to the studio introduction page.
                YlPageManager.INSTANCE.openPage("studio/introduction", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The progress shown before sending is dismissed here, covering both the success
                // and the error path.
                dismissProgress();
            }
        });
        sendMessage(message);
    }
}
