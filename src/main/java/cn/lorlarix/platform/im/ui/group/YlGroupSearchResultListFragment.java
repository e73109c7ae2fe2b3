/*
 * Lists the groups that match a keyword, page by page, on top of PagingFragment. The keyword comes
 * from the arguments and feeds the title, page tracking and each request's search key.
 * onPagingSuccess turns each page's GroupSearchResponse into ChildMiddleModel rows and fills the
 * shared dataSet that the lazily created adapter shows. Tapping a row opens that group's home
 * page.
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
import cn.lorlarix.platform.im.model.GroupSearchParams;
import cn.lorlarix.platform.im.model.GroupSearchResponse;
import cn.lorlarix.platform.im.recycler.holders.GroupHolderItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组搜索列表
 */

public class YlGroupSearchResultListFragment extends PagingFragment {

    private AbsAdapter adapter;
    private DataSet<ChildMiddleModel> dataSet = new DataSet<>();
    private String keyword;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // keyword is set before super.onViewCreated, so any of this class's overrides called
        // during that setup already see it.
        keyword = getArguments().getString("keyword");
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(keyword)) {
            setTitle("搜索");
        } else {
            setTitle(keyword);
        }

        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("暂无相关搜索结果");

        // onRefresh is called as soon as the view is set up, after the empty-state text has been
        // configured.
        onRefresh();
    }

    @Override
    public Bundle getPageTrackArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        return bundle;
    }

    @Override
    public YlAdapter getListAdapter() {
        // The adapter is created once and reused. It wraps the same dataSet instance that
        // onPagingSuccess updates, so new results appear without rebuilding it.
        if (adapter == null) {
            adapter = new AbsAdapter<ChildMiddleModel>(getAttachedActivity(), dataSet, GroupHolderItem.class);
            adapter.setOnItemClickListener(new OnItemClickListener<ChildMiddleModel>() {
                @Override
                public boolean onItemClick(int position, ChildMiddleModel data) {
                    // A tapped row opens group/home with the row's id passed as groupId.
                    PageIntent pageIntent = new PageIntent("group/home");
                    pageIntent.putExtra("groupId", data.getId());
                    Sdk.page().gotoPage(pageIntent, null);
                    return true;
                }
            });
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        // page and count come straight from the paging base class and are sent unchanged as page
        // number and page size.
        GroupSearchParams params = new GroupSearchParams();
        params.setPageNo(page);
        params.setPageSize(count);
        params.setSearchKey(keyword);
        return params;
    }

    @Override
    public Type getResType() {
        return GroupSearchResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        // Returns how many rows this page added. A null result or an empty list gives 0 and leaves
        // dataSet as it was.
        int count = 0;
        if (result != null) {
            GroupSearchResponse res = (GroupSearchResponse) result;
            List<GroupSearchResponse.Item> dataList = res.getData().getDataList();
            if (!Utils.isEmpty(dataList)) {
                ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    GroupSearchResponse.Item item = dataList.get(i);
                    ChildMiddleModel child = new ChildMiddleModel();
                    child.setId(item.getGroupId());
                    child.setTitle(item.getGroupName());
                    child.setPhotoUrl(item.getPhotoUrl());
                    // The summary line is set only when the community name is present. It is
                    // formatted as the name, a space, then the formatted distance.
                    if (!TextUtils.isEmpty(item.getCommName())) {
                        child.setSummary(String.format("%s %s", item.getCommName(), UtilFormat.formatDistance(item.getDistance())));
                    }
                    child.setSubSummary(item.getGroupIntro());
                    child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                    dataItem.add(child);
                }

                // Page 1 or lower replaces the list, and later pages append to it. For example, 3
                // rows on page 1 and then 2 on page 2 leave 5 rows shown, and the second call
                // returns 2.
                if (page <= 1) {
                    dataSet.setDataSet(dataItem);
                } else {
                    dataSet.addDataSet(dataItem);
                }
                count = dataItem.size();
            }
        }
        return count;
    }
}
