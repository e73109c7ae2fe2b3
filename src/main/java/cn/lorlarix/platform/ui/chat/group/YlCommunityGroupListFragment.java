/*
 * Shows the groups of one community, identified by commId from the arguments, as middle cards in a
 * paged list, and opens a group's home page when one is tapped. The base class drives paging:
 * onRequestList builds the page parameters, and processData maps each GroupSearchResponse item to
 * a ChildMiddleModel. The mapped items go into the data set of the binder that getBinder creates
 * lazily.
 */
package cn.lorlarix.platform.ui.chat.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.CommunityGroupsParams;
import cn.lorlarix.platform.model.http.group.GroupSearchResponse;
import cn.lorlarix.platform.ui.base.midcardlist.ChildMiddleModel;
import cn.lorlarix.platform.ui.base.midcardlist.YlAbsMiddleCardListFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区群组
 */
public class YlCommunityGroupListFragment extends YlAbsMiddleCardListFragment {

    private AdapterBinder<ChildMiddleModel> adapter;

    private String commId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // commId is read before super.onViewCreated, so it is already set before any of the base
        // class's setup runs.
        commId = getArguments().getString("commId");
        super.onViewCreated(view, savedInstanceState);
        String commName = getArguments().getString("commName");
        if (TextUtils.isEmpty(commName)) {
            setTitle("群组");
        } else {
            setTitle(commName);
        }
        // With no name the empty text becomes just "小区没有群组".
        setListEmptyText((TextUtils.isEmpty(commName) ? "" : commName) + "小区没有群组");
        // This makes sure the binder exists; the return value is not needed here.
        getBinder();
    }

    @Override
    public void onItemClick(ChildMiddleModel model, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", model.getId());
        YlPageManager.INSTANCE.openPage("group/home", bundle);
    }

    @Override
    public RequestParams onRequestList(int pageNo, int pageSize) {
        CommunityGroupsParams params = new CommunityGroupsParams();
        params.setPageNo(pageNo);
        params.setPageSize(pageSize);
        params.setCommId(commId);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return GroupSearchResponse.class;
    }

    @Override
    public boolean processData(int pageNo, Object obj) {
        boolean isSuccess = false;
        if (obj != null) {
            GroupSearchResponse response = (GroupSearchResponse) obj;
            List<GroupSearchResponse.Item> dataList = response.getData().getDataList();
            if (!Utils.isEmpty(dataList)) {
                ArrayList<ChildMiddleModel> list = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    GroupSearchResponse.Item item = dataList.get(i);
                    ChildMiddleModel model = new ChildMiddleModel();
                    model.setId(item.getGroupId());
                    model.setTitle(item.getGroupName());
                    model.setPhotoUrl(item.getPhotoUrl());
                    // The summary line is built from the group's tags only, passing null for the
                    // second part.
                    model.setSummary(Utils.formatTagAndProfession(item.getTags(), null));
                    model.setSubSummary(item.getGroupIntro());
                    model.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                    list.add(model);
                }
                // Page 1 or lower replaces the list, and later pages append to it. For example, 10
                // items on page 1 then 5 on page 2 show 15 cards.
                if (pageNo <= 1) {
                    adapter.getDataSet().clear();
                }
                adapter.getDataSet().addAll(list);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public AdapterBinder<ChildMiddleModel> getBinder() {
        // Created once with an empty list, and processData changes that list in place.
        if (adapter == null) {
            adapter = new AdapterBinder<>(new ArrayList<ChildMiddleModel>());
        }
        return adapter;
    }
}
