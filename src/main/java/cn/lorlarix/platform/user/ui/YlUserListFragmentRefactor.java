/*
 * Base paging list of users that subclasses complete by supplying the response class, the list
 * request and the conversion from response to rows. Once the view exists it reads the target id
 * argument, shows or hides the search entry and starts a refresh. Each successful response is
 * converted, then either replaces the adapter's rows (page 1) or is appended. The maximum page is
 * set from a flag that the subclass can change. Clicks on rows map the list position to a row
 * index, can toggle a checked state mirrored in a list of ids, and then call an overridable
 * handler that opens the user's profile by default.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.adapter.UserListAdapter;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_user_list_refactor)
public abstract class YlUserListFragmentRefactor<ResponseType extends HttpResponse>
        extends YlPagingFragment<ResponseType> {

    @ViewInject(R.id.yl_layout_search_no_input)
    private View mSearchNoLayout;

    /**
     * 列表的Adapter
     */
    private UserListAdapter mAdapter;

    private String mTargetId;

    /**
     * page size
     */
    private int mPageSize = 20;

    /**
     * 已选id列表
     */
    private ArrayList<String> mCheckedIds = new ArrayList<>();

    /**
     * 本地是否还要更多数据
     */
    private boolean mHasMoreLocal = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("用户列表");
        setListEmptyText("暂无数据");

        // The fragment must be created with an arguments bundle; without a "targetId" entry the
        // target id stays null.
        mTargetId = getArguments().getString("targetId");

        if (isShowSearch()) { // 设置是否显示搜索入口
            mSearchNoLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchNoLayout.setVisibility(View.GONE);
        }

        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Checked ids are cleared before the base refresh, so ids from the old rows don't carry
        // over into the reloaded list.
        mCheckedIds.clear();
        super.onRefresh();
    }

    @Override
    public UserListAdapter getListAdapter() {
        // Built lazily. The check and thank flags are read only once, at creation.
        if (mAdapter == null) {
            mAdapter = new UserListAdapter(getAttachedActivity());
            mAdapter.setIsCheck(isCheckable());
            mAdapter.setIsThank(isThankList());
        }
        return mAdapter;
    }

    public boolean isThankList() {
        return false;
    }

    @Override
    public void onRequestStart(int page) {
        // Only the first page shows progress; onRequestFinish hides it for every page.
        if (page <= 1) {
            showProgress();
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String message, Throwable error) {

    }

    @Override
    public void onRequestSuccess(int page, Object result) {
        if (result == null) {
            return;
        }
        // The default conversion returns an empty list, so without an override page 1 empties the
        // adapter.
        ArrayList<UserListModel> newList = convert2UserListModel((ResponseType) result, page);

        // Read after conversion, so a setHasMore call made inside convert2UserListModel applies to
        // this same response. False pins the max page to the current page and stops paging.
        if (!mHasMoreLocal) {
            setMaxPage(getCurrPage());
        } else {
            setMaxPage(Integer.MAX_VALUE);
        }

        // Any page other than 1 appends to the existing rows.
        if (page == 1) {
            mAdapter.setDataSet(newList);
        } else {
            mAdapter.getDataSet().addAll(newList);
        }

        mAdapter.notifyDataSetChanged();
    }

    public ArrayList<UserListModel> convert2UserListModel(ResponseType response, int page) {
        // 子类请自行实现
        return new ArrayList<>();
    }

    @Override
    public final void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        // 不可点击的情况
        if (!Utils.isCanOnItemClick(mAdapter, position)) {
            return;
        }

        // Header rows are subtracted: with one header, position 3 is row 2. An index past the row
        // count is ignored.
        int dataPosition = position - mAdapter.getHeaderCount();
        if (dataPosition >= mAdapter.getCount()) {
            return;
        }

        UserListModel dataInfo = mAdapter.getItem(dataPosition);
        // Rows of view type 1 get no toggling and no handler call.
        if (dataInfo.getViewType() == 1) {
            // 该类型的条目不在此处理
        } else {
            if (TextUtils.isEmpty(dataInfo.getId())) {
                return;
            }
            if (isCheckable()) {
                if (dataInfo.isChecked()) {
                    // The id is added only when the row is unchecked and removed when it is
                    // checked, so the list matches the rows' flags without duplicates.
                    mCheckedIds.remove(dataInfo.getId());
                } else {
                    mCheckedIds.add(dataInfo.getId());
                }
                dataInfo.setIsChecked(dataInfo.isChecked() ? false : true);
                mAdapter.notifyDataSetChanged();
            }
            // Called in check mode too, so by default checking a row also opens the profile.
            onItemClick(dataPosition, dataInfo);
        }
    }

    /**
     * 条目点击后的处理，默认打开用户资料页
     *
     * @param dataPosition 正真数据 position
     * @param userItemInfo 用户数据信息
     */
    public void onItemClick(int dataPosition, UserListModel userItemInfo) {
        Bundle bun = new Bundle();
        bun.putString("userId", userItemInfo.getId());
        bun.putString("nickName", userItemInfo.getName());
        YlPageManager.INSTANCE.openPage("person/profile",
                userItemInfo.getId(), bun);
    }

    @Override
    public void onRequestFinish(int page) {
        dismissProgress();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }

    /**
     * 判断空状态的提醒文字
     *
     * @return
     */
    public String getEmptyTip() {

        return "暂无数据";
    }

    /**
     * 当前page最后一个数据 Id
     *
     * @return
     */
    public String getLastId() {
        // Needs the adapter to exist already, so getListAdapter must have run first; returns an
        // empty string when there are no rows.
        return mAdapter.isEmpty() ? "" : mAdapter
                .getItem(mAdapter.getCount() - 1).getId();
    }

    /**
     * 是否显示搜索功能
     *
     * @return
     */
    public boolean isShowSearch() {
        return true;
    }

    @Override
    public abstract Class<ResponseType> getResponseClass();

    @Override
    public abstract RequestParams onRequestList(int page, int pageSize);

    public String getTargetId() {
        return mTargetId;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public boolean isCheckable() {
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller alter the fragment's selection.
     */
    public ArrayList<String> getCheckedIDs() {
        return mCheckedIds;
    }

    /**
     * Clicks on the search entry come here through the annotation and are passed on to the
     * overridable onSearchViewClick.
     */
    @Event(value = R.id.yl_layout_search_no_input)
    private void onClickSearchView(View view) {
        onSearchViewClick(view);
    }

    /**
     * 单击进入搜索页面
     *
     * @param view
     */
    public void onSearchViewClick(View view) {

    }

    /**
     * 设置是否还要更多数据
     *
     * @param hasMore
     */
    public void setHasMore(boolean hasMore) {
        this.mHasMoreLocal = hasMore;
    }
}
