/*
 * Shows nearby groups, organised by community, as a paged grouped card list with a hot-search area
 * and a create button. The parent requests pages through onRequestList and getResponseClass, then
 * calls processData. processData turns each community into a header with group rows and one
 * trailing row of view type 1. onItemClick uses that view type to choose between the community's
 * "more" page and a group's home page. The create menu and the empty-view button both go through a
 * server check before the creation flow opens. Search tags fetched at start are kept for the
 * search page.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.cardlist.middle.YlAbsMiddleCardListFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupContractCheckCreateGroup;
import cn.lorlarix.platform.im.model.GroupGetSearchTagParams;
import cn.lorlarix.platform.im.model.GroupGetSearchTagResponse;
import cn.lorlarix.platform.im.model.NearbyGroupParams;
import cn.lorlarix.platform.im.model.NearbyGroupResponse;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近群
 *
 */
public class YlNearbyGroupListFragment extends YlAbsMiddleCardListFragment {

    /**
     * Holds every tag text from the last successful tag fetch. It stays empty until that fetch
     * succeeds, and openSearch hands it to the search page as it is at that moment.
     */
    private ArrayList<String> searchTags = new ArrayList<>();

    /**
     * Created lazily by getBinder; processData adds each community to it.
     */
    private AdapterGroupBinder<GroupModel, ChildMiddleModel> groupBinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("群组");
        addMenuText("创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckCanCreate();
            }
        });

        initSearchData();

        // Called here so the binder exists before the first page reaches processData.
        getBinder();
    }

    /**
     * Fetches search tags once at view creation. A failed or cancelled fetch is ignored, leaving
     * searchTags and the hot searches unchanged.
     */
    private void initSearchData() {
        setSearchEditText("搜索群组");
        GroupGetSearchTagParams params = new GroupGetSearchTagParams();
        Sdk.http().get(params, new Callback.CommonCallback<GroupGetSearchTagResponse>() {
            @Override
            public void onSuccess(GroupGetSearchTagResponse result) {
                if (result != null && result.getData() != null && result.getData().getTags() != null) {
                    ArrayList<GroupGetSearchTagResponse.TagItem> tagItems = result.getData().getTags();
                    // Cleared before refilling so a repeated successful fetch does not duplicate
                    // tags.
                    searchTags.clear();
                    ArrayList<SearchItemModel> hotsearchs = new ArrayList<>();
                    for (int i = 0; i < tagItems.size(); i++) {
                        GroupGetSearchTagResponse.TagItem tagItem = tagItems.get(i);
                        searchTags.add(tagItem.getText());
                        // Every tag goes into searchTags, but only tags with recommend equal to 1
                        // also become hot-search items.
                        if (tagItem.getRecommend() == 1) {
                            SearchItemModel model = new SearchItemModel();
                            model.setKey(tagItem.getText());
                            model.setPhotoUrl(tagItem.getImage());
                            hotsearchs.add(model);
                        }
                    }
                    setDataHotSearch(hotsearchs);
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
    public void onItemClick(ChildMiddleModel data, int position) {
        // View type 1 marks the trailing row processData adds to each community. Its id and
        // summary carry the community id and name, which are forwarded to the community page.
        if (data.getViewType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("commId", data.getId());
            bundle.putString("commName", data.getSummary());
            YlPageManager.INSTANCE.openPage("around/group/more", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", data.getId());
            YlPageManager.INSTANCE.openPage("group/home", bundle);
        }
    }

    /**
     * The creation page opens only after the server check succeeds. On error the exception's
     * message is shown as a toast. The progress indicator shown here is dismissed in onFinished in
     * both cases.
     */
    private void requestCheckCanCreate() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);
        GroupContractCheckCreateGroup.Request request = new GroupContractCheckCreateGroup.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractCheckCreateGroup.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // Tracker: 创建群组
                {
                    Tracker.onControlEvent("CreatGroup", getPageName());
                }
                YlPageManager.INSTANCE.openPage("group/stepFirst", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    @Override
    public boolean hasHotSearch() {
        return true;
    }

    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        NearbyGroupParams params = new NearbyGroupParams();
        params.setPageSize(pageSize);
        params.setPageNo(page);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return NearbyGroupResponse.class;
    }

    /**
     * Returns false for a null model or an empty community list, and true once at least one
     * community has been added to the binder. Each call appends the page's communities to
     * groupBinder.
     */
    @Override
    public boolean processData(final int page, final Object model) {
        boolean ret;
        if (model == null) {
            ret = false;
        } else {
            NearbyGroupResponse res = (NearbyGroupResponse) model;

            final List<NearbyGroupResponse.CommunityItem> group = res.getData().getDataList();
            if (Utils.isEmpty(group)) {
                ret = false;
            } else {
                for (int i = 0; i < group.size(); i++) {
                    final NearbyGroupResponse.CommunityItem communityItem = group.get(i);
                    final GroupModel groupMiddleModel = new GroupModel();
                    groupMiddleModel.setId(communityItem.getCommid());
                    String strTitle = communityItem.getCommName();
                    // The community's total group count is appended to its title when positive.
                    // For example, a count of 12 gives the name followed by " (12)".
                    if (communityItem.getComCount() > 0) {
                        strTitle += String.format(" (%d)", communityItem.getComCount());
                    }
                    groupMiddleModel.setTitle(strTitle);
                    // A distance of zero or less leaves the header summary null instead of
                    // formatting it.
                    groupMiddleModel.setSummary(communityItem.getDistance() > 0 ? UtilFormat.formatDistance(communityItem.getDistance()) : null);
                    final List<NearbyGroupResponse.Item> groupList = communityItem.getGroupList();
                    final ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
                    for (int j = 0; j < groupList.size(); j++) {
                        NearbyGroupResponse.Item item = groupList.get(j);
                        ChildMiddleModel childMiddleModel = new ChildMiddleModel();
                        childMiddleModel.setId(item.getGroupId());
                        childMiddleModel.setTitle(item.getGroupName());
                        childMiddleModel.setPhotoUrl(item.getPhotoUrl());
                        childMiddleModel.setSummary(UtilFormat.formatTagAndProfession(item.getTags(), null));
                        // A member count of 35 gives "35人"; zero or less leaves the attachment
                        // null.
                        childMiddleModel.setSummaryAttach(item.getMemberNum() > 0 ? item.getMemberNum() + "人" : null);
                        childMiddleModel.setSubSummary(item.getGroupIntro());
                        childMiddleModel.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                        dataItem.add(childMiddleModel);
                    }
                    // Compares the community's group count with the rows actually returned. With a
                    // count of 12 and 3 rows, a "view more" row carrying the community id and name
                    // is added. With a count of 3 and 3 rows, an empty row of view type 1 is added
                    // instead, so every community ends with one view-type-1 row.
                    if (communityItem.getComCount() > dataItem.size()) {
                        ChildMiddleModel childMiddleModel = new ChildMiddleModel();
                        childMiddleModel.setId(communityItem.getCommid());
                        childMiddleModel.setTitle(String.format("查看更多%s的群组", communityItem.getCommName()));
                        childMiddleModel.setSummary(communityItem.getCommName());
                        childMiddleModel.setViewType(1);
                        dataItem.add(childMiddleModel);
                    } else {
                        ChildMiddleModel childMiddleModel = new ChildMiddleModel();
                        childMiddleModel.setViewType(1);
                        dataItem.add(childMiddleModel);
                    }
                    groupBinder.addGroup(groupMiddleModel, dataItem);
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Creates the binder with empty lists on first call and returns the same instance afterward.
     */
    @Override
    public AdapterGroupBinder<GroupModel, ChildMiddleModel> getBinder() {
        if (groupBinder == null) {
            groupBinder = new AdapterGroupBinder<>(new ArrayList<GroupModel>(), new ArrayList());
        }
        return groupBinder;
    }

    @Override
    public void openSearch() {
        super.openSearch();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("tags", searchTags);
        YlPageManager.INSTANCE.openPage("group/search", bundle);
    }

    @Override
    public void search(String key) {
        super.search(key);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        YlPageManager.INSTANCE.openPage("group/search/list", bundle);
    }

    @Override
    public void showEmptyView() {
        // The empty view's action button runs the same server check as the create menu.
        showBlankView(R.drawable.blank_group_list, false, "附近还没有群组", "群组可以让有共同兴趣的人快速找到彼此", "我来创建群组", new Runnable() {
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
}
