/*
 * Paged list of studios that match a keyword given in the arguments. The base card-list fragment
 * asks onRequestList for each page and hands the parsed StudioSearchResponse to processData.
 * processData turns each item into a ChildMiddleModel in the shared adapterBinder data set, and
 * adds a score row when the studio has comments. summaryLayoutCallback builds and fills those
 * score rows. Tapping a card opens that studio's home page.
 */
package cn.lorlarix.platform.studio.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.OnSummaryLayoutCallback;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.cardlist.middle.YlAbsMiddleCardListFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioSearchParams;
import cn.lorlarix.platform.studio.model.StudioSearchResponse;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作室搜索列表
 * 
 */
public class YlStudioSearchResultListFragment extends YlAbsMiddleCardListFragment {
    private String keyword;
    private AdapterBinder<ChildMiddleModel> adapterBinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The keyword is set before super.onViewCreated runs, so any base-class call made during
        // it already sees the search key.
        keyword = getArguments().getString("keyword");
        super.onViewCreated(view, savedInstanceState);

        if (TextUtils.isEmpty(keyword)) {
            setTitle("搜索");
        } else {
            setTitle(keyword);
        }

        // The binder is created here so that adapterBinder is not null by the time processData
        // fills it.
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
    public void onItemClick(ChildMiddleModel model, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("studioId", model.getId());
        bundle.putString("studioName", model.getTitle());
        YlPageManager.INSTANCE.openPage("studio/home", bundle);
    }

    /**
     * The score row layout is created per card and filled from the ScoreSummaryItem attached in
     * processData.
     */
    private OnSummaryLayoutCallback summaryLayoutCallback = new OnSummaryLayoutCallback<TemplateCardMiddleView.ScoreSummaryLayout, StudioSearchResponse.ScoreSummaryItem>() {

        @Override
        public TemplateCardMiddleView.ScoreSummaryLayout getSummaryLayout(Context context) {
            return new TemplateCardMiddleView.ScoreSummaryLayout(context);
        }

        @Override
        public void onBindSummaryLayout(TemplateCardMiddleView.ScoreSummaryLayout summaryLayout,
                StudioSearchResponse.ScoreSummaryItem data) {
            summaryLayout.setScore(data.getUserScore());
            summaryLayout.setScoreContent(data.getScoreContent());
        }
    };

    @Override
    public RequestParams onRequestList(int page, int count) {
        StudioSearchParams request = new StudioSearchParams();
        request.setPageNo(page);
        request.setPageSize(count);
        request.setSearchKey(keyword);

        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioSearchResponse.class;
    }

    @Override
    public boolean processData(int page, Object msg) {
        // Returns false for a null message or an empty result list. Returns true once the page's
        // items are in the data set.
        if (msg == null) {
            return false;
        }

        StudioSearchResponse res = (StudioSearchResponse) msg;
        List<StudioSearchResponse.Item> dataList = res.getData().getDataList();
        if (Utils.isEmpty(dataList)) {
            return false;
        }

        List<ChildMiddleModel> dataItem = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            StudioSearchResponse.Item item = dataList.get(i);

            ChildMiddleModel child = new ChildMiddleModel();
            child.setId(item.getId());
            child.setTitle(item.getName());
            child.setPhotoUrl(item.getBackgroundImgUrl());
            // The summary line is the community name and the formatted distance, joined by a
            // space.
            child.setSummary(String.format("%s %s", item.getCommName(),
                    UtilFormat.formatDistance(item.getDistance())));
            child.setSubSummary(item.getSummary());
            child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);

            // 评论
            if (item.getUserComment() > 0) {
                StudioSearchResponse.ScoreSummaryItem summaryItem = new StudioSearchResponse.ScoreSummaryItem();
                summaryItem.setShow(true);
                summaryItem.setUserScore(String.valueOf(item.getUserScore()));
                summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                child.setSummaryData(summaryItem);
            }

            dataItem.add(child);
        }

        // Page 1 or lower replaces the data set. Later pages are appended to it.
        if (page <= 1) {
            adapterBinder.getDataSet().clear();
        }
        adapterBinder.getDataSet().addAll(dataItem);

        return true;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }

    @Override
    public AdapterBinder<ChildMiddleModel> getBinder() {
        // The binder is created once and the same instance is returned from then on.
        if (adapterBinder == null) {
            adapterBinder = new AdapterBinder<ChildMiddleModel>(new ArrayList<ChildMiddleModel>());
        }
        return adapterBinder;
    }

}
