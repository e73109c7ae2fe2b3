/*
 * Shows a paged list of studios for one community, using the "commId" and "commName" arguments.
 * For each page, PagingFragment takes the request built by getRequestParams and parses the reply
 * as StudioSearchResponse. onPagingSuccess then turns each item into a ChildMiddleModel row in
 * studioData, which the lazily built adapter renders. Tapping a row opens "studio/home" for that
 * studio. The empty state offers a button to "studio/introduction".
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
import cn.lorlarix.platform.studio.model.CommunityStudiosParams;
import cn.lorlarix.platform.studio.model.StudioSearchResponse;
import cn.lorlarix.platform.studio.recycler.holders.StudioListHolderByScoreSummary;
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

public class YlCommunityStudioListFragment extends PagingFragment {

    private DataSet<ChildMiddleModel> studioData = new DataSet<>();
    private AbsAdapter adapter;
    private String communityId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // communityId is read before super.onViewCreated, so it is already set if a request is
        // built during that call.
        communityId = getArguments().getString("commId");

        super.onViewCreated(view, savedInstanceState);
        String name = getArguments().getString("commName");
        // An empty or missing community name falls back to the generic title.
        if (TextUtils.isEmpty(name)) {
            setTitle("小铺");
        } else {
            setTitle(name);
        }

        // Configures the view shown when the list comes back empty: an image, a title, text and a
        // button that opens the studio introduction page.
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setContent(name + "小区没有群组");
        params.setImage(R.drawable.blank_studio_list);

        params.setTitle("本小区还没有小铺");
        params.setContent("小铺能让有才的你充分展示自己的作品");
        params.setButton("我要创建小铺", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageIntent pageIntent = new PageIntent("studio/introduction");
                Sdk.page().gotoPage(pageIntent, null);
            }
        });

        // Starts the first page load once the title and empty state are in place.
        onRefresh();
    }

    @Override
    public YlAdapter getListAdapter() {
        // The adapter is created once and reused. It reads rows straight from studioData, so
        // changes made in onPagingSuccess show through it.
        if (adapter == null) {
            adapter = new AbsAdapter<ChildMiddleModel>(getAttachedActivity(), studioData, StudioListHolderByScoreSummary.class);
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
        CommunityStudiosParams params = new CommunityStudiosParams();
        params.setPageNo(page);
        params.setPageSize(count);
        params.setCommId(communityId);
        return params;
    }

    @Override
    public Type getResType() {
        return StudioSearchResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        int count = 0;
        if (result != null) {
            StudioSearchResponse res = (StudioSearchResponse) result;
            List<StudioSearchResponse.Item> dataList = res.getData().getDataList();
            if (!Utils.isEmpty(dataList)) {
                ArrayList<ChildMiddleModel> dataItem = new ArrayList<ChildMiddleModel>();
                for (int i = 0; i < dataList.size(); i++) {
                    StudioSearchResponse.Item item = dataList.get(i);
                    ChildMiddleModel child = new ChildMiddleModel();
                    child.setId(item.getId());
                    child.setTitle(item.getName());
                    child.setPhotoUrl(item.getBackgroundImgUrl());
                    // The summary joins the community name and the formatted distance with a
                    // single space.
                    child.setSummary(String.format("%s %s", item.getCommName(), UtilFormat.formatDistance(item.getDistance())));
                    child.setSubSummary(item.getSummary());
                    child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);

                    // The score block is added only for studios with at least one comment. For
                    // example, userComment 3 and userScore 4.5 give score "4.5" and the text
                    // "共3条评价".
                    if (item.getUserComment() > 0) {
                        ScoreSummaryData summaryItem = new ScoreSummaryData();
                        summaryItem.setId(item.getId());
                        summaryItem.setScore(String.valueOf(item.getUserScore()));
                        summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                        child.setSummaryData(summaryItem);
                    }
                    dataItem.add(child);
                }
                // Page 1, or any lower number, replaces the list as a refresh. Later pages are
                // appended.
                if (page <= 1) {
                    studioData.setDataSet(dataItem);
                } else {
                    studioData.addDataSet(dataItem);
                }
                count = dataItem.size();
            }
        }
        return count;
    }

    @Override
    protected boolean hasNextPage(int oldCount, int newCount) {
        return oldCount < newCount;
    }
}
