/*
 * Lists the chat groups of one residential community, identified by the "commId" argument, page by
 * page, and opens a group's home page when a row is tapped. getRequestParams sends the page
 * number, page size and community id. onPagingSuccess maps each returned item to a list row,
 * replacing the list for the first page and appending for later pages. The title and the
 * empty-state text come from the "commName" argument.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.CommunityGroupsParams;
import cn.lorlarix.platform.im.model.GroupSearchResponse;
import cn.lorlarix.platform.im.recycler.holders.GroupHolderItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 小区群组列表
 */

public class YlCommunityGroupListFragment extends PagingFragment {

    /**
     * Rows shown by the adapter; replaced on page 1 and extended on later pages.
     */
    private DataSet<ChildMiddleModel> dataSet = new DataSet<>();
    /**
     * Raw AbsAdapter, created once in getListAdapter.
     */
    private AbsAdapter adapter;
    private String commId;

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        // getArguments() must be non-null; a missing key leaves commId null, and it is sent in the
        // request as it is.
        commId = getArguments().getString("commId");

        super.onViewCreated(view, bundle);

        String title = getArguments().getString("commName");
        // Falls back to "群组" when commName is null or empty.
        if (TextUtils.isEmpty(title)) {
            setTitle("群组");
        } else {
            setTitle(title);
        }

        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        // A null name becomes "", so the text reads "小区没有群组". A name "阳光" gives "阳光小区没有群组".
        params.setContent((title == null ? "" : title) + "小区没有群组");

        onRefresh();
    }

    @Override
    public YlAdapter getListAdapter() {
        if (adapter == null) {
            adapter = new AbsAdapter(getAttachedActivity(), dataSet, GroupHolderItem.class);
            // Tapping opens the group home page with the row id as "groupId" and reports the click
            // as handled.
            adapter.setOnItemClickListener(new OnItemClickListener<ChildMiddleModel>() {
                @Override
                public boolean onItemClick(int i, ChildMiddleModel middleModel) {
                    PageIntent intent = new PageIntent("group/home");
                    intent.putExtra("groupId", middleModel.getId());
                    Sdk.page().gotoPage(intent, null);
                    return true;
                }
            });
        }
        return adapter;
    }

    /**
     * i is the page number and j the page size; both go straight into the request.
     */
    @Override
    public RequestParams getRequestParams(int i, int j) {
        CommunityGroupsParams params = new CommunityGroupsParams();
        params.setPageNo(i);
        params.setPageSize(j);
        params.setCommId(commId);
        return params;
    }

    @Override
    public Type getResType() {
        return GroupSearchResponse.class;
    }

    /**
     * Returns the number of rows built from this page. A null response or an empty list returns 0
     * and leaves the current rows unchanged.
     */
    @Override
    protected int onPagingSuccess(int i, Object object) {
        int size = 0;
        if (object != null) {
            GroupSearchResponse res = (GroupSearchResponse) object;
            List<GroupSearchResponse.Item> dataList = res.getData().getDataList();
            if (Utils.isEmpty(dataList))
                return size;
            ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
            for (int j = 0; j < dataList.size(); j++) {
                GroupSearchResponse.Item item = dataList.get(j);
                ChildMiddleModel child = new ChildMiddleModel();
                child.setId(item.getGroupId());
                child.setTitle(item.getGroupName());
                child.setPhotoUrl(item.getPhotoUrl());
                child.setSummary(UtilFormat.formatTagAndProfession(item.getTags(),null));
                child.setSubSummary(item.getGroupIntro());
                child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                dataItem.add(child);
            }
            size = dataItem.size();
            // A page number of 1 or less replaces the rows, so a refresh starts over. For example,
            // page 1 with 10 items shows 10 rows, and page 2 with 4 items appends them to make 14.
            if (i <= 1) {
                dataSet.setDataSet(dataItem);
            } else {
                dataSet.addDataSet(dataItem);
            }
        }
        return size;
    }

}
