/*
 * Shows paged studio search results for the keyword passed in the arguments, relying on
 * PagingFragment to fetch pages. getRequestParams builds each page's request, getResType names the
 * response type, and onPagingSuccess turns the results into list models in the shared data set
 * that the adapter displays. Tapping a result opens that studio's home page with its id and name.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.cardlist.middle.ScoreSummaryData;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.studio.model.StudioSearchParams;
import cn.lorlarix.platform.studio.model.StudioSearchResponse;
import cn.lorlarix.platform.studio.recycler.holders.StudioListHolderByScoreSummary;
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

public class YlStudioSearchResultListFragment extends PagingFragment {

    private AbsAdapter adapter;
    private String keyword;

    private DataSet<ChildMiddleModel> dataSet;

    public YlStudioSearchResultListFragment() {
        dataSet = new DataSet<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before the superclass setup runs, so anything the superclass calls during setup
        // already sees the keyword. getArguments() must not be null here.
        keyword = getArguments().getString("keyword");
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(keyword)) {
            setTitle("搜索");
        } else {
            setTitle(keyword);
        }
        // The empty-state text is set before the first load, so an empty first result shows it.
        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("暂无相关搜索结果");
        // The first page is loaded as soon as the view exists.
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
        // Created once, on first request. It renders items from dataSet, which onPagingSuccess
        // fills.
        if (adapter == null) {
            adapter = new AbsAdapter<>(getAttachedActivity(), dataSet, StudioListHolderByScoreSummary.class);
            adapter.setOnItemClickListener(new OnItemClickListener<ChildMiddleModel>() {
                @Override
                public boolean onItemClick(int position, ChildMiddleModel data) {
                    PageIntent pageIntent = new PageIntent("studio/home");
                    pageIntent.putExtra("studioId", data.getId());
                    pageIntent.putExtra("studioName", data.getTitle());
                    Sdk.page().gotoPage(pageIntent, null);
                    return true;
                }
            });
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        StudioSearchParams params = new StudioSearchParams();
        params.setPageNo(page);
        params.setPageSize(count);
        // The search key goes into every page request along with the page number and size.
        params.setSearchKey(keyword);
        return params;
    }

    @Override
    public Type getResType() {
        return StudioSearchResponse.class;
    }

    /**
     * Returns how many items this page added. The count is zero when the result is null or its
     * list is empty, and the data set is left untouched in that case.
     */
    @Override
    protected int onPagingSuccess(int page, Object result) {
        int count = 0;
        if (result != null) {
            StudioSearchResponse res = (StudioSearchResponse) result;
            List<StudioSearchResponse.Item> dataList = res.getData().getDataList();
            if (!Utils.isEmpty(dataList)) {
                ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    StudioSearchResponse.Item item = dataList.get(i);

                    ChildMiddleModel child = new ChildMiddleModel();
                    child.setId(item.getId());
                    child.setTitle(item.getName());
                    child.setPhotoUrl(item.getBackgroundImgUrl());
                    // The summary line joins the community name and the formatted distance with a
                    // space.
                    child.setSummary(String.format("%s %s", item.getCommName(), UtilFormat.formatDistance(item.getDistance())));
                    child.setSubSummary(item.getSummary());
                    child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);

                    // The score block is attached only when the item has at least one comment, for
                    // example "共12条评价" for 12 comments.
                    if (item.getUserComment() > 0) {
                        ScoreSummaryData summaryItem = new ScoreSummaryData();
                        summaryItem.setScore(String.valueOf(item.getUserScore()));
                        summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                        child.setSummaryData(summaryItem);
                    }

                    dataItem.add(child);

                }
                // Page 1 (or lower) replaces the list, as on refresh; later pages append to it.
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

    @Override
    protected boolean hasNextPage(int oldCount, int newCount) {
        // Paging continues only while a load increased the count. For example, 20 to 40 continues,
        // and 40 to 40 stops.
        return oldCount < newCount;
    }

}
