/*
 * Shows paged studio search results for a keyword as middle-sized cards, with no search box and no
 * grouping. The base list asks onRequestList for each page's params and passes each response to
 * processData. processData maps the response items into ChildMiddleModel rows in the shared
 * binder. A score summary row is added only for studios that have comments, and
 * summaryLayoutCallback draws it. Tapping a card opens that studio's home page.
 */
package cn.lorlarix.platform.ui.studio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.studio.StudioSearchParams;
import cn.lorlarix.platform.model.http.studio.StudioSearchResponse;
import cn.lorlarix.platform.ui.base.midcardlist.ChildMiddleModel;
import cn.lorlarix.platform.ui.base.midcardlist.GroupByMiddleAdapter;
import cn.lorlarix.platform.ui.base.midcardlist.YlAbsMiddleCardListFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表
 */
public class YlStudioSearchResultListFragment extends YlAbsMiddleCardListFragment {

    private String keyword;
    private AdapterBinder<ChildMiddleModel> binder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before the super call so keyword is already set if the base class requests data
        // during its own setup; the page must be opened with arguments.
        keyword = getArguments().getString("keyword");
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(keyword)) {
            setTitle("搜索");
        } else {
            setTitle(keyword);
        }
        // Creates the binder now so processData always has a dataset to fill.
        getBinder();
        setOnSummaryLayoutCallback(summaryLayoutCallback);
    }

    @Override
    public Bundle getPageTrackArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        return bundle;
    }

    @Override
    public void onItemClick(ChildMiddleModel item, int position) {
        Bundle bundle = new Bundle();
        // The studio home page gets both the id and the display name from the tapped card.
        bundle.putString("studioId", item.getId());
        bundle.putString("studioName", item.getTitle());
        YlPageManager.INSTANCE.openPage("studio/home", bundle);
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
    public RequestParams onRequestList(int page, int pageSize) {
        StudioSearchParams params = new StudioSearchParams();
        params.setPageNo(page);
        params.setPageSize(pageSize);
        // The keyword is sent as given, even if null or empty, in which case the title shows "搜索".
        params.setSearchKey(keyword);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioSearchResponse.class;
    }

    @Override
    public boolean processData(int page, Object msg) {
        // Returning false means nothing was added, either because there was no response or the
        // page came back empty.
        if (msg == null) return false;

        StudioSearchResponse res = (StudioSearchResponse) msg;
        List<StudioSearchResponse.Item> dataList = res.getData().getDataList();
        if (Utils.isEmpty(dataList)) {
            return false;
        }

        ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            StudioSearchResponse.Item item = dataList.get(i);
            ChildMiddleModel child = new ChildMiddleModel();
            child.setId(item.getId());
            child.setTitle(item.getName());
            child.setPhotoUrl(item.getBackgroundImgUrl());
            // The summary joins the community name and the formatted distance with a space.
            child.setSummary(String.format("%s %s", item.getCommName(), Utils.formatDistance(item.getDistance())));
            child.setSubSummary(item.getSummary());
            child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);

            // Studios with no comments get no summary data; e.g. 12 comments with score 4.5 gives
            // "4.5" and "共12条评价".
            if (item.getUserComment() > 0) {
                StudioSearchResponse.ScoreSummaryItem summaryItem = new StudioSearchResponse.ScoreSummaryItem();
                summaryItem.setShowSummaryLayout(true);
                summaryItem.setUserScore(String.valueOf(item.getUserScore()));
                summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                child.setSummaryData(summaryItem);
            }

            dataItem.add(child);
        }

        // Page 1 (or lower) replaces the list and later pages append, e.g. 10 items then 5 more
        // gives 15 rows.
        if (page <= 1) {
            binder.getDataSet().clear();
        }
        binder.getDataSet().addAll(dataItem);
        return true;
    }

    @Override
    public AdapterBinder<ChildMiddleModel> getBinder() {
        // Created lazily and reused, so onViewCreated and the base class share one dataset.
        if (binder == null) {
            binder = new AdapterBinder<>(new ArrayList<ChildMiddleModel>());
        }
        return binder;
    }


    private GroupByMiddleAdapter.OnSummaryLayoutCallback summaryLayoutCallback = new GroupByMiddleAdapter.OnSummaryLayoutCallback() {
        @Override
        public ISummaryLayout getSummaryLayout(Context context) {
            return new TemplateCardMiddleView.ScoreSummaryLayout(context);
        }

        @Override
        public void onBindSummaryLayout(ISummaryLayout iSummaryLayout, Object summaryData) {
            TemplateCardMiddleView.ScoreSummaryLayout layout = (TemplateCardMiddleView.ScoreSummaryLayout) iSummaryLayout;
            StudioSearchResponse.ScoreSummaryItem data = (StudioSearchResponse.ScoreSummaryItem) summaryData;
            layout.setScore(data.getUserScore());
            layout.setScoreContent(data.getScoreContent());
        }
    };

}
