/*
 * Lists the studios of one community, chosen by the commId and commName arguments, as middle cards
 * in a paged list driven by YlAbsMiddleCardListFragment. The base class gets each page's request
 * from onRequestList and the response type from getResponseClass. processData turns a response
 * into ChildMiddleModel entries inside the binder that getBinder creates once. Studios with
 * comments carry score data that summaryLayoutCallback draws. Tapping a card opens that studio's
 * home page, and an empty list shows a prompt to create a studio.
 */
package cn.lorlarix.platform.ui.studio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.studio.CommunityStudiosParams;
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

public class YlCommunityStudioListFragment extends YlAbsMiddleCardListFragment {

    private String commId;

    private AdapterBinder<ChildMiddleModel> binder;

    /**
     * Builds a score layout for each card summary and fills it from the ScoreSummaryItem that
     * processData attached, casting both the layout and the data.
     */
    private GroupByMiddleAdapter.OnSummaryLayoutCallback summaryLayoutCallback = new GroupByMiddleAdapter.OnSummaryLayoutCallback() {
        @Override
        public ISummaryLayout getSummaryLayout(Context context) {
            return new TemplateCardMiddleView.ScoreSummaryLayout(context);
        }

        @Override
        public void onBindSummaryLayout(ISummaryLayout summaryLayout, Object summaryData) {
            TemplateCardMiddleView.ScoreSummaryLayout scoreSummaryLayout = (TemplateCardMiddleView.ScoreSummaryLayout) summaryLayout;
            StudioSearchResponse.ScoreSummaryItem data = (StudioSearchResponse.ScoreSummaryItem) summaryData;
            scoreSummaryLayout.setScore(data.getUserScore());
            scoreSummaryLayout.setScoreContent(data.getScoreContent());
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated, so commId is already set if the base class requests a
        // page during its own setup.
        commId = getArguments().getString("commId");
        super.onViewCreated(view, savedInstanceState);
        String name = getArguments().getString("commName");
        if (TextUtils.isEmpty(name)) {
            setTitle("工作室");
        } else {
            setTitle(name);
        }
        // Creates the binder now, because processData uses the binder field without a null check.
        getBinder();

        setOnSummaryLayoutCallback(summaryLayoutCallback);
    }

    @Override
    public void onItemClick(ChildMiddleModel model, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("studioId", model.getId());
        bundle.putString("studioName", model.getTitle());
        // Passes the card's id and title as studioId and studioName to the studio home page.
        YlPageManager.INSTANCE.openPage("studio/home", bundle);
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        CommunityStudiosParams params = new CommunityStudiosParams();
        params.setPageNo(page);
        params.setPageSize(count);
        params.setCommId(commId);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioSearchResponse.class;
    }

    @Override
    public boolean processData(int page, Object msg) {
        // Returning false on a null response or an empty page leaves the current data set
        // unchanged.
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
            // The summary line is the community name and the formatted distance, separated by a
            // space.
            child.setSummary(String.format("%s %s", item.getCommName(), Utils.formatDistance(item.getDistance())));
            child.setSubSummary(item.getSummary());
            child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);

            // Only studios with at least one comment get score data. For example, 5 comments give
            // "共5条评价" beside the user score.
            if (item.getUserComment() > 0) {
                StudioSearchResponse.ScoreSummaryItem summaryItem = new StudioSearchResponse.ScoreSummaryItem();
                summaryItem.setShowSummaryLayout(true);
                summaryItem.setUserScore(String.valueOf(item.getUserScore()));
                summaryItem.setScoreContent(String.format("共%s条评价", item.getUserComment()));
                child.setSummaryData(summaryItem);
            }
            dataItem.add(child);
        }
        // Page 1 or lower replaces the list and later pages append to it, so reloading page 1
        // after paging drops the older entries.
        if (page <= 1) {
            binder.getDataSet().clear();
        }
        binder.getDataSet().addAll(dataItem);
        return true;
    }

    @Override
    public AdapterBinder<ChildMiddleModel> getBinder() {
        if (binder == null) {
            // Created once and reused, so every page writes into the same data set.
            binder = new AdapterBinder<>(new ArrayList<ChildMiddleModel>());
        }
        return binder;
    }

    /**
     * Cards are shown as one flat list, with no group headers and no search box.
     */
    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }

    @Override
    public void showEmptyView() {
        String blankContent = "本小区还没有工作室";
        String desContent = "工作室能让有才的你充分展示自己的作品";
        String rightContent = "我要创建工作室";
        // The action button opens the studio introduction page with no arguments.
        showBlankView(R.drawable.blank_studio_list, false, blankContent, desContent, rightContent, new Runnable() {
            @Override
            public void run() {
                YlPageManager.INSTANCE.openPage("studio/introduction", null);
            }
        }, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }
}
