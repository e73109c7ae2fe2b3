/*
 * Shows the groups returned for the logged-in user and returns the tapped group's id and title to
 * the caller as an OK result. onViewCreated reads the user id, starts the first load and registers
 * for a group-update broadcast that reloads the list. getRequestParams and getResType describe the
 * request. onPagingSuccess keeps only type 0 entries, turns them into ChildMiddleModel rows and
 * appends them to the shared dataSet that the lazily built adapter displays. Clicks reach
 * onItemClick through that adapter, so a subclass can override it to change what a tap does.
 */
package cn.lorlarix.platform.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.platform.im.model.GroupOtherJoinGroupList;
import cn.lorlarix.platform.im.recycler.holders.GroupHolderItem;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** 选择群组列表 */
public class YlSelectCreateGroupFragment extends PagingFragment {

    /**
     * Read from LoginUserPrefs before the first onRefresh, so every request carries the current
     * user's id.
     */
    private String userId;
    /**
     * Shared with the adapter; onPagingSuccess appends each loaded page's rows here.
     */
    private DataSet<ChildMiddleModel> dataSet = new DataSet<ChildMiddleModel>();
    private AbsAdapter<ChildMiddleModel> listAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择群组");
        PageToolsParams tools = this.getPageTools().getParams(PageTool.STATE_EMPTY);
        tools.setImage(R.drawable.blank_group_list);
        tools.setTitle("你竟然还没有创建过群组");
        userId = LoginUserPrefs.getInstance().getId();
        // Loads the first page as soon as the view is ready, before the receiver is registered.
        onRefresh();
        registerReceiver();
    }

    @Override
    public YlAdapter getListAdapter() {
        // Created once and reused, so repeated calls return the same adapter over the same
        // dataSet.
        if (listAdapter == null) {
            listAdapter = new AbsAdapter<>(getAttachedActivity(), dataSet, GroupHolderItem.class);
            listAdapter.setOnItemClickListener(new OnItemClickListener<ChildMiddleModel>() {
                @Override
                public boolean onItemClick(int position, ChildMiddleModel data) {
                    // Forwards through the fragment's own method, so an override in a subclass
                    // takes effect.
                    return YlSelectCreateGroupFragment.this.onItemClick(position, data);
                }
            });
        }
        return listAdapter;
    }

    /**
     * Returns only the group id and title, then closes; returns true to mark the click handled.
     */
    public boolean onItemClick(int position, ChildMiddleModel data) {
        String id = data.getId();
        String title = data.getTitle();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        setResult(Activity.RESULT_OK, bundle);
        finish();
        return true;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        // The request carries only the user id, so every page number and count produces the same
        // request.
        GroupOtherJoinGroupList.Request request = new GroupOtherJoinGroupList.Request();
        request.setUserId(userId);
        return request;
    }

    @Override
    public Type getResType() {
        return GroupOtherJoinGroupList.Response.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        GroupOtherJoinGroupList.Response response = (GroupOtherJoinGroupList.Response) result;
        GroupOtherJoinGroupList.Response.Group group = response.getData();
        if (group != null && group.getGroup() != null && group.getGroup().size() > 0) {
            ArrayList<ChildMiddleModel> data = new ArrayList<ChildMiddleModel>();
            for (int i = 0; i < group.getGroup().size(); i++) {
                GroupOtherJoinGroupList.Response.OtherGroup og = group.getGroup().get(i);
                if (og.getType() == 0) {
                    ArrayList<GroupContractLbsCommid.Response.Item> items = (ArrayList<GroupContractLbsCommid.Response.Item>) og.getGroupList();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            GroupContractLbsCommid.Response.Item item = items.get(j);
                            ChildMiddleModel model = new ChildMiddleModel();
                            model.setId(item.getGroupId());
                            model.setTitle(item.getGroupName());
                            model.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                            // The summary is built from the group's tags alone, with no profession
                            // value.
                            model.setSummary(UtilFormat.formatTagAndProfession(item.getTags(), null));
                            model.setPhotoUrl(item.getPhotoUrl());
                            // A positive member count shows as, e.g., "12人"; 0 or less leaves the
                            // attachment null.
                            model.setSummaryAttach(item.getMemberNum() > 0 ? item.getMemberNum() + "人" : null);
                            model.setSubSummary(item.getGroupIntro());
                            // The extra holds the group's community name as a String.
                            model.setExtra(item.getCommName());
                            // Always the entry's type, which is 0 here because only type 0 entries
                            // reach this loop.
                            model.setViewType(group.getGroup().get(i).getType());
                            data.add(model);
                        }
                    }
                }
            }
            dataSet.addDataSet(data);
            return data.size(); // 更新了多少个 item
        }
        return 0;
    }

    public void hideEmptyView() {
        hideBlankView();
    }

    //==============================================================
    //
    //  监听广播（刷新）
    //
    //==============================================================

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the group item update action triggers a reload.
            if (intent.getAction().equals("lorlarix.action.broadcast.chat.group.item.update")) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Runs after super.onDestroy, unlike YlChatSelectUserFragment.
        super.onDestroy();
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lorlarix.action.broadcast.chat.group.item.update");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (refreshReceiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        }
        // Clearing the field makes a second call skip the broadcast manager.
        refreshReceiver = null;
    }

}
