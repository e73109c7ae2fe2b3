/*
 * Base screen for a paged, optionally checkable user list whose pages arrive as task messages
 * rather than typed HTTP responses. Subclasses turn each message into rows through
 * convert2UserListModel. They may also override isCheckable, getSearchMethodType and the
 * two-argument onItemClick; by default nothing is checkable and a click opens the profile page.
 * Paging has no known total and continues until a page comes back empty. Checked ids are kept in
 * checkedIds across pages so newly loaded rows are re-marked, and a refresh clears them.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingForTaskMessageFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.adapter.UserListAdapter;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_user_list)
public abstract class YlUserListForTaskMessageFragment extends AbsRecyclerPagingForTaskMessageFragment {

    @ViewInject(R.id.yl_layout_search_edit)
    private View searchEditView;

    @ViewInject(R.id.yl_layout_search_no_input)
    private View searchNoInputView;

    @ViewInject(R.id.yl_tv_feed_list_empty)
    private TextView emptyText;

    private UserListAdapter adapter;

    private View loadingView;

    private View emptyView;

    private String targetId;

    private int pageSize = 20;

    /**
     * Ids the user has checked; the list survives paging so rows loaded later can be re-marked,
     * and it is cleared on every refresh.
     */
    private ArrayList<String> checkedIds = new ArrayList<>();

    private boolean refreshing = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("用户列表");
        setListEmptyText("暂无数据");

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        targetId = getArguments().getString("targetId");

        emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        // The loading view stays visible until onRequestFinish hides it after a request ends.
        loadingView.setVisibility(View.VISIBLE);

        // Search input is hidden in this list.
        searchNoInputView.setVisibility(View.INVISIBLE);
        searchEditView.setVisibility(View.GONE);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshing = true;

        // Cleared before the base refresh so page 1 is not marked with selections from the old
        // list.
        checkedIds.clear();
        super.onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<UserListModel> getListAdapter() {
        if (adapter == null) {
            adapter = new UserListAdapter(getAttachedActivity());
            // Checkability is fixed when the adapter is first built, and isCheckable is not
            // consulted again for this.
            adapter.setIsCheck(isCheckable());
        }
        return adapter;
    }

    @Override
    public void onRequestStart(int page) {
    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
    }

    @Override
    public void onRequestSuccess(int page, TaskMessage msg) {
        if (msg == null || msg.getOutParams() == null) {
            return;
        }

        // The default conversion returns an empty list, so without an override every page looks
        // empty and paging stops.
        ArrayList<UserListModel> items = convert2UserListModel(msg);
        filterSearchSelectedData(items);
        // 初始化最大页码
        initMaxPage(items);

        // Page 1 replaces the rows, and later pages are appended to the adapter's current data
        // set.
        if (page == 1) {// 第一页数据, 需要全部替换
            adapter.setDataSet(items);
        } else {// 加载下一页
            adapter.getDataSet().addAll(items);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * With no total count, an empty page caps paging at the current page, while any non-empty page
     * lifts the cap to Integer.MAX_VALUE so another page can be requested.
     */
    public void initMaxPage(ArrayList<UserListModel> items) {
        if (items.isEmpty()) {
            setMaxPage(getCurrPage());
        } else {
            setMaxPage(Integer.MAX_VALUE);
        }
    }

    /**
     * Returns a new empty list; subclasses override this to read rows out of the message's output
     * params.
     */
    public ArrayList<UserListModel> convert2UserListModel(TaskMessage parent) {
        return new ArrayList<>();
    }

    /**
     * 标记数据中已经选择的项
     */
    public void filterSearchSelectedData(ArrayList<UserListModel> data) {
        // Runs only for checkable lists that have both rows and saved ids; matching rows are
        // marked checked in place before they reach the adapter.
        if (isCheckable() && !Utils.isEmpty(data) && !Utils.isEmpty(checkedIds)) {
            for (int i = 0; i < data.size(); i++) {
                if (checkedIds.contains(data.get(i).getId())) {
                    data.get(i).setIsChecked(true);
                }
            }
        }
    }

    /**
     * Final so the order stays fixed: hide the keyboard, convert to a data index, then toggle or
     * open.
     */
    @Override
    public final void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        if (Utils.isCanOnItemClick(adapter, position)) {
            // Header rows come before the data, so with one header, position 3 is data index 2.
            int i = position - adapter.getHeaderCount();
            if (i < adapter.getCount()) {
                UserListModel item = adapter.getItem(i);
                // Only view type 0 rows with a non-empty id react to clicks.
                if (item.getViewType() == 0) {
                    if (!TextUtils.isEmpty(item.getId())) {
                        if (isCheckable()) {
                            if (item.isChecked()) {
                                // The id list and the row's flag are flipped together so they stay
                                // in step, and the hook below sees the row after the flip.
                                checkedIds.remove(item.getId());
                            } else {
                                checkedIds.add(item.getId());
                            }
                            item.setIsChecked(!item.isChecked());
                            // 更新数据
                            adapter.notifyDataSetChanged();
                            onItemClick(i, item);
                        } else {
                            onItemClick(i, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook called with the data index; the default opens the clicked user's profile page, passing
     * its id and name.
     */
    public void onItemClick(int dataPosition, UserListModel item) {
        Bundle bun = new Bundle();
        bun.putString("userId", item.getId());
        bun.putString("nickName", item.getName());
        YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText("暂无信息");
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String getLastId() {
        // Id of the last loaded row, or an empty string when the adapter has no rows.
        return adapter.isEmpty() ? "" : adapter.getItem(adapter.getCount() - 1).getId();
    }

    public int getSearchMethodType() {
        return 0;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isCheckable() {
        return false;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect the checked state kept
     * here.
     */
    public ArrayList<String> getCheckedIDs() {
        return checkedIds;
    }
}
