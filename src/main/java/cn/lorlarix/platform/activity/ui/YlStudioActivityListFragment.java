/*
 * Shows a paged list of activities for the user id passed in the arguments, and starts the first
 * load once the view exists. Requests use the pageSize from the paging base class, with the id of
 * the last loaded activity as a cursor from page 2 on. After each page it checks whether the list
 * has items and, if the login preference flag allows, plays a guide overlay on the fragment's root
 * view after 500 ms and updates that preference.
 */
package cn.lorlarix.platform.activity.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.activity.model.Activity;
import cn.lorlarix.platform.activity.model.ActivityCommentListParams;
import cn.lorlarix.platform.activity.model.ActivityCommentListResponse;
import cn.lorlarix.platform.activity.recycler.holders.ActivityHolderByStudio;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.utils.GuideViewUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlStudioActivityListFragment extends PagingFragment {

    private DataSet<Activity> dataSet;
    private AbsAdapter<Activity> adapter;
    private String userId;
    /**
     * Kept from onViewCreated so showGuideView can attach the overlay; it must be set before any
     * page succeeds.
     */
    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 引导
        rootView = view;
        // 初始化标题
        setTitle("邻里口碑");
        // 空数据提示
        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("暂无评价哦");
        getContext();
        // 获取参数
        userId = getArguments().getString("userId");
        // Posted so the first load runs after view setup finishes; it runs once per view creation,
        // not on every resume.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public YlAdapter getListAdapter() {
        if (null == adapter) {
            dataSet = new DataSet<Activity>();
            adapter = new AbsAdapter<Activity>(getAttachedActivity(), dataSet, ActivityHolderByStudio.class);
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int pageSize) {
        ActivityCommentListParams param = new ActivityCommentListParams();
        // 分页
        param.setPageSize(pageSize);
        param.setUid(userId);
        // From page 2 on, the id of the last activity already loaded tells the server where to
        // continue.
        if (page > 1) {
            Activity item = dataSet.getItem(dataSet.getCount() - 1);
            param.setLastId(item.getId());
        }
        return param;
    }

    @Override
    public Type getResType() {
        return ActivityCommentListResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object response) {
        int count = 0;
        ActivityCommentListResponse data = (ActivityCommentListResponse) response;
        // A null response or null data at either level leaves count at 0 and the data set
        // unchanged.
        if (null != data) {
            ActivityCommentListResponse.Data datas = data.getData();
            if (null != datas) {
                ArrayList<Activity> activities = datas.getActivityList();
                if (null != activities && !activities.isEmpty()) {
                    dataSet.addDataSet(activities);
                    count = activities.size();
                }
            }
        }
        // 有数据时显示引导
        if (dataSet.getCount() > 0) {
            LoginUserPrefs prefs = LoginUserPrefs.getInstance();
            if (prefs.getActivityCommentGuide()) {
                showGuideView();
                // The preference is updated only in the same branch that shows the guide.
                prefs.setActivityCommentGuide();
            }
        }
        return count;
    }

    private void showGuideView() {
        final GuideViewUtil guideViewUtil = new GuideViewUtil(getActivity(), rootView, R.drawable.bg_review_list_ask);
        // The guide view is built right away, but its show animation starts 500 ms later on the
        // SDK task runner.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                guideViewUtil.playGuideShowAnim();
            }
        }, 500);
    }
}
