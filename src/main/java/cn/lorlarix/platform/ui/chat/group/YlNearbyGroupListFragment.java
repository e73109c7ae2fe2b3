/*
 * Shows nearby groups as a two-level list: each header row is a community and its children are
 * that community's groups. onRequestList builds the page parameters, getResponseClass names the
 * response type, and processData turns each page into header and child rows appended to the one
 * binder that getBinder creates lazily. Search tags are fetched once when the view is created.
 * Every tag text is kept for the search page, and tags with recommend flag 1 become hot-search
 * items. The "创建" menu item and the empty view's button both run the same create-permission check
 * before opening the first creation step.
 */
package cn.lorlarix.platform.ui.chat.group;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.GroupContractCheckCreateGroup;
import cn.lorlarix.platform.model.http.group.GroupGetSearchTagParams;
import cn.lorlarix.platform.model.http.group.GroupGetSearchTagResponse;
import cn.lorlarix.platform.model.http.group.NearbyGroupParams;
import cn.lorlarix.platform.model.http.group.NearbyGroupResponse;
import cn.lorlarix.platform.ui.base.midcardlist.ChildMiddleModel;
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
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近有哪些群组列表（带分组）
 */
public class YlNearbyGroupListFragment extends YlAbsMiddleCardListFragment {

    /**
     * Created once by getBinder. processData only ever appends groups to it and never clears them,
     * so successive pages accumulate in this binder.
     */
    private AdapterGroupBinder<GroupMiddleModel, ChildMiddleModel> groupBinder;
    /**
     * Texts of every tag from the latest successful tag response. They are cleared and refilled on
     * each success, and handed to the search page under "tags".
     */
    private ArrayList<String> searchTags = new ArrayList();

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
        // getBinder is called here so the binder exists before any page arrives, because
        // processData uses groupBinder without a null check.
        initSearchData();
        getBinder();
    }

    private void initSearchData() {
        setSearchEditText("搜索群组");
        GroupGetSearchTagParams groupGetSearchTagParams = new GroupGetSearchTagParams();
        Sdk.http().get(groupGetSearchTagParams, new Callback.CommonCallback<GroupGetSearchTagResponse>() {

            @Override
            public void onSuccess(GroupGetSearchTagResponse result) {
                // If the response, its data or its tag list is null, both the earlier hot-search
                // items and searchTags are left unchanged.
                if (result != null && result.getData() != null && result.getData().getTags() != null) {
                    ArrayList<GroupGetSearchTagResponse.TagItem> tagItems = result.getData().getTags();
                    searchTags.clear();
                    ArrayList<SearchItemModel> tags = new ArrayList();
                    for (int i = 0; i < tagItems.size(); i++) {
                        GroupGetSearchTagResponse.TagItem tagItem = tagItems.get(i);
                        searchTags.add(tagItem.getText());
                        // Only tags with recommend == 1 become hot-search items. For example,
                        // three tags flagged 1, 0, 1 put three texts into searchTags but only two
                        // items into the hot search.
                        if (tagItem.getRecommend() == 1) {
                            SearchItemModel itemModel = new SearchItemModel();
                            itemModel.setKey(tagItem.getText());
                            itemModel.setPhotoUrl(tagItem.getImage());
                            tags.add(itemModel);
                        }
                    }

                    setDataHotSearch(tags);
                }
            }

            // Errors, cancellation and completion are ignored, so a failed tag request leaves the
            // hot search as it was.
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
    public void onItemClick(ChildMiddleModel content, int position) {
        // View type 1 marks the trailing row that processData appends to each community. On the
        // "more" row, the id is the community id and the summary is the community name, so both go
        // to the more-groups page. Other rows are groups and open the group home page by group id.
        if (content.getViewType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("commId", content.getId());
            bundle.putString("commName", content.getSummary());
            YlPageManager.INSTANCE.openPage("around/group/more", bundle);
        } else {
            Bundle argument = new Bundle();
            argument.putString("groupId", content.getId());
            YlPageManager.INSTANCE.openPage("group/home", argument);
        }
    }

    private void requestCheckCanCreate() {
        // The progress shown here is dismissed in onFinished, which runs after both success and
        // error.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);
        final GroupContractCheckCreateGroup.Request request = new GroupContractCheckCreateGroup.Request();
        // The request carries no fields. On success the user may create a group, so the event is
        // tracked and the first creation step opens. On error the exception message is shown as a
        // toast and nothing opens.
        HttpTaskMessage httpTaskMessage = new HttpGetTaskMessage(request, GroupContractCheckCreateGroup.Response.class);
        httpTaskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                Tracker.onControlEvent("CreatGroup", YlNearbyGroupListFragment.this.getPageName());
                YlPageManager.INSTANCE.openPage("group/stepFirst", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YlNearbyGroupListFragment.this.dismissProgress();
            }
        });
        sendMessage(httpTaskMessage);
    }

    @Override
    public boolean hasHotSearch() {
        return true;
    }

    @Override
    public RequestParams onRequestList(int next, int limit) {
        // The base class's next value is sent as the page number and limit as the page size.
        NearbyGroupParams nearbyFriendParams = new NearbyGroupParams();
        nearbyFriendParams.setPageSize(limit);
        nearbyFriendParams.setPageNo(next);
        return nearbyFriendParams;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return NearbyGroupResponse.class;
    }

    @Override
    public boolean processData(int next, Object result) {
        // Returns false for a null result or an empty community list. Returns true once at least
        // one community has been appended to the binder.
        if (result == null) {
            return false;
        }
        NearbyGroupResponse res = (NearbyGroupResponse) result;
        List<NearbyGroupResponse.CommunityItem> group = res.getData().getDataList();
        if (Utils.isEmpty(group)) {
            return false;
        }
        for (int i = 0; i < group.size(); i++) {
            NearbyGroupResponse.CommunityItem communityItem = group.get(i);
            GroupMiddleModel middleModel = new GroupMiddleModel();
            middleModel.setId(communityItem.getCommid());
            String title = communityItem.getCommName();
            // comCount is appended to the name only when positive. For example, name "A" with 12
            // gives "A (12)", while 0 leaves "A" alone.
            if (communityItem.getComCount() > 0) {
                title += String.format(" (%d)", communityItem.getComCount());
            }
            middleModel.setTitle(title);
            // A distance is shown only when positive; otherwise the header summary is null.
            middleModel.setSummary(communityItem.getDistance() > 0 ? Utils.formatDistance(communityItem.getDistance()) : null);

            List<NearbyGroupResponse.Item> groupList = communityItem.getGroupList();
            ArrayList<ChildMiddleModel> dataItem = new ArrayList<ChildMiddleModel>();
            for (int j = 0; j < groupList.size(); j++) {
                NearbyGroupResponse.Item item = groupList.get(j);
                ChildMiddleModel childModel = new ChildMiddleModel();
                childModel.setId(item.getGroupId());
                childModel.setTitle(item.getGroupName());
                childModel.setPhotoUrl(item.getPhotoUrl());
                childModel.setSummary(Utils.formatTagAndProfession(item.getTags(), null));
                // A member count of 5 becomes "5人"; zero or less leaves the attachment null.
                childModel.setSummaryAttach(item.getMemberNum() > 0 ? item.getMemberNum() + "人" : null);
                childModel.setSubSummary(item.getGroupIntro());
                childModel.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                dataItem.add(childModel);
            }
            // comCount can exceed the groups returned in this page. For example, 12 against 3
            // children appends a view-type-1 row titled "查看更多A的群组" that leads to the more page
            // through onItemClick.
            if (communityItem.getComCount() > dataItem.size()) {
                ChildMiddleModel more = new ChildMiddleModel();
                more.setId(communityItem.getCommid());
                more.setTitle(String.format("查看更多%s的群组", communityItem.getCommName()));
                more.setSummary(communityItem.getCommName());
                more.setViewType(1);
                dataItem.add(more);
            } else {
                //没有更多群组时添加一个空的尾部条目
                ChildMiddleModel empty = new ChildMiddleModel();
                empty.setViewType(1);
                dataItem.add(empty);
            }
            groupBinder.addGroup(middleModel, dataItem);
        }

        return true;
    }

    @Override
    public AdapterGroupBinder<GroupMiddleModel, ChildMiddleModel> getBinder() {
        if (groupBinder == null) {
            // Both lists start empty. This is the only place the binder is created, so every
            // caller shares the same instance.
            groupBinder = new AdapterGroupBinder<GroupMiddleModel, ChildMiddleModel>(new ArrayList(), new ArrayList());
        }
        return groupBinder;
    }

    @Override
    public void openSearch() {
        super.openSearch();
        Bundle argument = new Bundle();
        // searchTags is passed as it stands, so it is empty if the tag request has not yet
        // succeeded.
        argument.putStringArrayList("tags", searchTags);
        YlPageManager.INSTANCE.openPage("group/search", argument);
    }

    @Override
    public void search(String key) {
        super.search(key);
        Bundle argument = new Bundle();
        argument.putString("keyword", key);
        // A search does not filter this list; it opens a separate result page with the keyword.
        YlPageManager.INSTANCE.openPage("group/search/list", argument);
    }

    @Override
    public void showEmptyView() {
        // The empty view's button runs the same create check as the "创建" menu item.
        showBlankView(R.drawable.blank_group_list, false, "附近还没有群组", "群组可以让有共同兴趣的人快速找到彼此",
                "我来创建群组", new Runnable() {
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
