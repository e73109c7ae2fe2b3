/*
 * Shows a paged list of studios in one community, whose id and name come from the fragment
 * arguments. onRequestList builds each page's request with the stored commId, getResponseClass
 * names StudioSearchResponse as the parsed type, and processData turns each response into
 * ChildMiddleModel cards in the shared binder data set. Tapping a card opens the studio home page,
 * and an empty list shows a blank view that offers to create a studio. Cards for studios with
 * comments carry a score summary that summaryCallback draws.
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
import cn.lorlarix.platform.studio.model.CommunityStudiosParams;
import cn.lorlarix.platform.studio.model.StudioSearchResponse;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 某个小区的工作室列表
 */

public class YlCommunityStudioListFragment extends YlAbsMiddleCardListFragment {

    private AdapterBinder<ChildMiddleModel> binder;

    private String commId;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // commId is set before super.onViewCreated, so onRequestList already has it if the base
        // setup starts loading.
        commId = getArguments().getString("commId");
        super.onViewCreated(view, savedInstanceState);

        String commName = getArguments().getString("commName");
        // A missing or empty community name falls back to the generic title "工作室".
        if (TextUtils.isEmpty(commName)) {
            setTitle("工作室");
        } else {
            setTitle(commName);
        }
        // Creates the binder now if it does not exist yet, because processData uses the binder
        // field directly.
        getBinder();

        setOnSummaryLayoutCallback(summaryCallback);
    }

    @Override
    public void onItemClick(ChildMiddleModel data, int position) {
        Bundle bundle = new Bundle();
        // The id and title were copied from the item's id and name in processData.
        bundle.putString("studioId", data.getId());

        bundle.putString("studioName", data.getTitle());

        YlPageManager.INSTANCE.openPage("studio/home", bundle);
    }

    @Override
    public RequestParams onRequestList(int page, int pagesize) {
        CommunityStudiosParams params = new CommunityStudiosParams();
        // Page number and size pass through unchanged, and every page is filtered by the same
        // commId.
        params.setPageNo(page);
        params.setPageSize(pagesize);
        params.setCommId(commId);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioSearchResponse.class;
    }

    @Override
    public boolean processData(int page, Object obj) {
        // Returns false for a null response or an empty list without touching the data set, so
        // cards already shown stay in place.
        if (obj == null) {
            return false;
        }
        StudioSearchResponse res = (StudioSearchResponse) obj;
        List<StudioSearchResponse.Item> dataList = res.getData().getDataList();
        if (Utils.isEmpty(dataList)) {
            return false;
        }
        ArrayList<ChildMiddleModel> dataItem = new ArrayList<ChildMiddleModel>();
        for (int j = 0; j < dataList.size(); j++) {

            StudioSearchResponse.Item item = dataList.get(j);

            ChildMiddleModel cc = new ChildMiddleModel();
            cc.setId(item.getId());
            cc.setTitle(item.getName());

            cc.setPhotoUrl(item.getBackgroundImgUrl());

            // Joins the community name and UtilFormat's distance text with a single space.
            cc.setSummary(String.format("%s %s", item.getCommName(), UtilFormat.formatDistance(item.getDistance())));
            cc.setSubSummary(item.getSummary());
            cc.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);

            // A score summary is attached only when the studio has at least one comment. Otherwise
            // the card's summary data is never set here.
            if (item.getUserComment() > 0) {
                StudioSearchResponse.ScoreSummaryItem scoreSummaryItem = new StudioSearchResponse.ScoreSummaryItem();
                scoreSummaryItem.setShow(true);
                // 综合评分
                scoreSummaryItem.setUserScore(String.valueOf(item.getUserScore()));
                // 评论总数
                scoreSummaryItem.setScoreContent(String.format("%s条评价", item.getUserComment()));
                cc.setSummaryData(scoreSummaryItem);
            }

            dataItem.add(cc);
        }
        // Page 1 or lower replaces the whole list, and later pages append to it.
        if (page <= 1) {
            binder.getDataSet().clear();
        }
        binder.getDataSet().addAll(dataItem);
        return true;
    }

    @Override
    public AdapterBinder<ChildMiddleModel> getBinder() {
        if (binder == null) {
            binder = new AdapterBinder<ChildMiddleModel>(new ArrayList<ChildMiddleModel>());
        }
        return binder;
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
    public void showEmptyView() {
        // Shows the blank image, two text lines and a create button that opens the studio
        // introduction page with no arguments. The trailing nulls leave the other options unset.
        showBlankView(R.drawable.blank_studio_list, false,
                "本小区还没有工作室",
                "工作室能让有才的你充分展示自己的作品",
                "我要创建工作室", new Runnable() {
                    @Override
                    public void run() {
                       YlPageManager.INSTANCE.openPage("studio/introduction",null);
                    }
                }, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }


    /**
     * Builds a ScoreSummaryLayout for each card and fills it from the ScoreSummaryItem that
     * processData attached.
     */
    private OnSummaryLayoutCallback<TemplateCardMiddleView.ScoreSummaryLayout, StudioSearchResponse.ScoreSummaryItem> summaryCallback = new OnSummaryLayoutCallback<TemplateCardMiddleView.ScoreSummaryLayout, StudioSearchResponse.ScoreSummaryItem>() {
        @Override
        public TemplateCardMiddleView.ScoreSummaryLayout getSummaryLayout(Context context) {
            return new TemplateCardMiddleView.ScoreSummaryLayout(context);
        }

        @Override
        public void onBindSummaryLayout(TemplateCardMiddleView.ScoreSummaryLayout summaryLayout, StudioSearchResponse.ScoreSummaryItem summaryData) {
            // INVISIBLE rather than GONE keeps the summary's space in the card when it is hidden.
            if (!summaryData.isShow()) {
                summaryLayout.inflaterView().setVisibility(View.INVISIBLE);
            } else {
                summaryLayout.inflaterView().setVisibility(View.VISIBLE);
                summaryLayout.setScore(summaryData.getUserScore());
                summaryLayout.setScoreContent(summaryData.getScoreContent());
            }
        }
    };


}
