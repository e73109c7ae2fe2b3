/*
 * Abstract base for paged user lists, built on PagingFragment, with a tappable search placeholder
 * but no in-place search or check selection. Subclasses can provide the row holder creator and the
 * item listener; the default listener opens the profile page. They also convert each response in
 * convert2UserListModel and can inspect the raw response in onPrepare2FilterData before the paging
 * success step. Rows replace the dataset on page 1 and are appended after that, and hasNextPage
 * returns the hasMore flag that subclasses set. The dataset is exposed through getDataSet.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.creator.UserHolderCreator;
import cn.lorlarix.platform.user.recycler.user.listener.UserHolderListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 用户列表
 */

@ContentView(R.layout.yl_fragment_user_list_refactor)
public abstract class YlUserListFragmentRefactor2<ResponseType extends HttpResponse> extends PagingFragment {

    /**
     * Bound by YlUserListFragmentRefactor2_ViewBinding, which also routes taps to
     * onClickSearchView.
     */
    @BindView(R.id.yl_layout_search_no_input)
    View yl_layout_search_no_input;

    private AbsAdapter<UserListModel> adapter;
    private DataSet<UserListModel> dataSet = new DataSet<>();
    /**
     * Subclasses set this during conversion, and hasNextPage returns it as is; the default of true
     * keeps paging going.
     */
    private boolean hasMore = true;//是否有更多 ,默认有更多

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isShowSearch()) {
            yl_layout_search_no_input.setVisibility(View.VISIBLE);
        } else {
            yl_layout_search_no_input.setVisibility(View.GONE);
        }

        onRefresh();

    }


    @Override
    public YlAdapter getListAdapter() {
        if (adapter == null) {
            // The creator and listener are fetched only once, when the adapter is first built, so
            // overrides must be ready at that point.
            adapter = new AbsAdapter<>(getAttachedActivity(), dataSet, getHolderCreator());
            adapter.setViewHolderListener(getHolderListener());
        }
        return adapter;
    }

    /**
     * Default listener: a tap opens "person/profile" with the row's id and name.
     */
    protected UserHolderListener getHolderListener() {
        return new UserHolderListener() {
            @Override
            public void onItemClick(int position, UserListModel data) {
                Bundle bun = new Bundle();
                bun.putString("userId", data.getId());
                bun.putString("nickName", data.getName());
                YlPageManager.INSTANCE.openPage("person/profile", data.getId(), bun);
            }
        };
    }

    protected ViewHolderCreator<UserListModel> getHolderCreator() {
        return new UserHolderCreator();
    }

    @Override
    public void onRefresh() {
        // The empty-state text is reset before each reload.
        initEmptyView();
        super.onRefresh();
    }

    protected void initEmptyView() {
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setContent("暂无数据哦");
    }


    @Override
    protected Object onPagingPrepare(Object result) {
        // Runs for every prepared page response. A non-null result is handed to
        // onPrepare2FilterData before the base class prepares it.
        YLLog.e("prepared!");
        if (result != null) {
            onPrepare2FilterData((ResponseType) result);
        }

        return super.onPagingPrepare(result);
    }

    @Override
    public int onPagingSuccess(int page, Object msg) {
        int count = 0;
        if (msg != null) {
            ArrayList<UserListModel> items = convert2UserListModel((ResponseType) msg, page);
            // Page 1 replaces the dataset and later pages append. The number returned is only this
            // page's row count.
            if (page == 1) {
                dataSet.setDataSet(items);
            } else {
                dataSet.addDataSet(items);
            }
            count = items.size();
        }
        return count;
    }


    /**
     * Empty hook that receives each non-null page response before it is converted.
     */
    public void onPrepare2FilterData(ResponseType response) {

    }

    public ArrayList<UserListModel> convert2UserListModel(ResponseType parent, int page) {
        return new ArrayList<>();
    }

    /**
     * Returns the id of the last row, or "" when the dataset is empty or its last item is null.
     */
    public String getLastId() {
        String s = "";
        if (dataSet != null && !dataSet.isEmpty()) {
            UserListModel item = dataSet.getItem(dataSet.getCount() - 1);
            s = (item == null) ? "" : item.getId();
        }
        return s;
    }


    public boolean isShowSearch() {
        return true;
    }


    public int getPageSize() {
        return 20;
    }

    @OnClick(R.id.yl_layout_search_no_input)
    public void onClickSearchView(View v) {
        onSearchViewClick(v);
    }

    /**
     * Empty hook that receives taps on the search placeholder.
     */
    public void onSearchViewClick(View v) {

    }

    public void setHasMore(boolean b) {
        this.hasMore = b;
    }

    @Override
    protected boolean hasNextPage(int oldCount, int newCount) {
        return hasMore;
    }


    /**
     * Returns the live dataset, so subclasses can read or change rows directly.
     */
    public DataSet<UserListModel> getDataSet() {
        return dataSet;
    }
}
