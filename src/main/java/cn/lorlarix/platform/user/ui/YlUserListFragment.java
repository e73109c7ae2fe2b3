/*
 * Abstract base for paged user lists, built on PagingFragment, with optional in-place search,
 * optional check selection and configurable empty-state text. Each page response goes through
 * onPagingSuccess into convert2UserListModel. The rows then replace the shared dataSet on page 1
 * or are appended to it on later pages, and hasNextPage simply returns the hasMore flag that
 * subclasses set during conversion. A search runs its own HTTP task, and its rows replace the
 * whole dataSet without paging; emptying the search box goes back to a normal refresh. checkedIds
 * keeps the ids of checked rows, is cleared on every refresh and is used to mark matching search
 * results as checked. The soft-input mode is ADJUST_NOTHING while the fragment's view exists and
 * is set to ADJUST_RESIZE in onDestroy.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupMemberQueryMember;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.creator.UserHolderCreator;
import cn.lorlarix.platform.user.recycler.user.listener.UserHolderListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 用户列表
 */

@ContentView(R.layout.yl_fragment_user_list_refactor)
public abstract class YlUserListFragment<ResponseType extends HttpResponse> extends PagingFragment {

    /**
     * The bound views are filled in by YlUserListFragment_ViewBinding and set to null again when
     * it unbinds.
     */
    @BindView(R.id.yl_layout_search_no_input)
    View yl_layout_search_no_input;

    @BindView(R.id.yl_layout_search_edit)
    View yl_layout_search_edit;

    @BindView(R.id.yl_et_search)
    EditText yl_et_search;

    @BindView(R.id.yl_page_tools)
    PageTool yl_page_tools;

    /**
     * Created once in getListAdapter. requestSearch calls notifyDataSetChanged on it, so the
     * adapter must exist before a search result comes back.
     */
    private AbsAdapter<UserListModel> adapter;
    /**
     * One dataset is shared by the adapter, paging and search; writing to it from any of them
     * changes what the list shows.
     */
    private DataSet<UserListModel> dataSet = new DataSet<>();
    private UserHolderCreator holderCreator = new UserHolderCreator();
    //保存ID
    private ArrayList<String> checkedIds = new ArrayList<>();
    /**
     * Read from the "targetId" argument; subclasses may return a different id by overriding
     * getTargetId.
     */
    private String targetId;
    /**
     * Holds the text of the last doSearch call. It is used to drop replies for older searches, to
     * decide when an emptied box needs a refresh, and to build the empty-search tip.
     */
    private String searchText;
    /**
     * Subclasses set this while converting each page, and hasNextPage returns it unchanged. If a
     * subclass never sets it, paging never stops.
     */
    private boolean hasMore = true;//是否有更多 ,默认有更多

    /**
     * Untyped bridge to the typed overload below; the item must be a UserListModel or the cast
     * fails.
     */
    public void onItemClick(int position, Object item) {
        onItemClick(position, (UserListModel) item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard is kept from resizing the window while this list is shown; onDestroy sets
        // the mode to ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        targetId = getArguments().getString("targetId");
        if (isShowSearch()) {

            // Search opens elsewhere: only the tappable placeholder is shown, and
            // onClickSearchView forwards taps to onSearchViewClick.
            if (isSearchByNewPage()) {
                yl_layout_search_edit.setVisibility(View.INVISIBLE);
                yl_layout_search_no_input.setVisibility(View.VISIBLE);
            } else {
                yl_layout_search_edit.setVisibility(View.VISIBLE);
                yl_layout_search_no_input.setVisibility(View.INVISIBLE);
            }

        } else {
            yl_layout_search_edit.setVisibility(View.GONE);
            yl_layout_search_no_input.setVisibility(View.GONE);
        }
        // The first load starts before the search listeners are attached, so it is not started by
        // text events.
        onRefresh();
        yl_et_search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // A search runs whenever the box has text, and also when it has just been emptied
                // but still differs from searchText. For example, after searching "ab", clearing
                // the box compares "" with "ab", doSearch runs, and it falls back to onRefresh.
                if (yl_et_search.length() > 0 || !UtilStr.equal(searchText, yl_et_search.getText().toString())) {
                    doSearch();
                }
            }
        });

        yl_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing the keyboard's search key searches too; returning true marks the key
                // action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public PageTool getPageTools() {
        return yl_page_tools;
    }

    @Override
    public void onRefresh() {
        // Checked ids are dropped on each reload, which replaces every row from page 1.
        checkedIds.clear();
        // The empty-state text is reset before reloading, overwriting any text a search result put
        // there.
        initEmptyView();
        super.onRefresh();
    }

    protected void initEmptyView() {
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setContent("暂无数据哦");
    }

    @Override
    public YlAdapter getListAdapter() {
        if (adapter == null) {
            adapter = new AbsAdapter<>(getAttachedActivity(), dataSet, holderCreator);
            // The holder listener asks isCheckable and isThankList each time, so subclasses
            // control check boxes and the thank style.
            adapter.setViewHolderListener(new UserHolderListener() {
                @Override
                public boolean isCheck() {
                    return isCheckable();
                }

                @Override
                public boolean isThank() {
                    return isThankList();
                }

                @Override
                public void onItemClick(int position, UserListModel data) {
                    // When checking is enabled, a tap adds the row's id to checkedIds or removes
                    // it, depending on its current state, and then flips the row's flag. The
                    // subclass hook below runs whether or not checking is enabled.
                    if (isCheckable()) {
                        if (data.isChecked()) {
                            checkedIds.remove(data.getId());
                        } else {
                            checkedIds.add(data.getId());
                        }
                        data.setIsChecked(!data.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                    YlUserListFragment.this.onItemClick(position, data);
                }
            });
        }
        return adapter;
    }


    /**
     * 是否是感谢列表
     */
    public boolean isThankList() {
        return false;
    }


    @Override
    public int onPagingSuccess(int page, Object msg) {
        int count = 0;
        if (msg != null) {
            // msg must be of the subclass's ResponseType; the cast is unchecked.
            ArrayList<UserListModel> items = convert2UserListModel((ResponseType) msg, page);
            // Page 1 replaces the dataset and later pages append to it. The number returned is
            // only this page's row count.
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
     * Returns no rows by default, so a subclass that does not override this shows an empty list.
     */
    public ArrayList<UserListModel> convert2UserListModel(ResponseType parent, int page) {
        return new ArrayList<>();
    }

    /**
     * By default a tap opens the "person/profile" page with the row's id and name in the bundle.
     */
    public void onItemClick(int dataPosition, UserListModel item) {
        Bundle bun = new Bundle();
        bun.putString("userId", item.getId());
        bun.putString("nickName", item.getName());
        YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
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

    public String getTargetId() {
        return targetId;
    }

    /**
     * Subclasses compare a converted page's size with this value to decide hasMore.
     */
    public int getPageSize() {
        return 20;
    }

    public boolean isCheckable() {
        return false;
    }

    /**
     * Returns the field itself, so the caller sees later toggles and refresh clears.
     */
    public ArrayList<String> getCheckedIDs() {
        return checkedIds;
    }

    @OnClick(R.id.yl_layout_search_no_input)
    public void onClickSearchView(View v) {
        onSearchViewClick(v);
    }

    /**
     * Empty hook for subclasses whose search opens another page.
     */
    public void onSearchViewClick(View v) {

    }

    public void setHasMore(boolean b) {
        this.hasMore = b;
    }

    @Override
    protected boolean hasNextPage(int oldCount, int newCount) {
        // The counts are ignored; the answer depends only on the flag set by setHasMore.
        return hasMore;
    }


    /**
     * 获取搜索文本, 搜索
     */
    private void doSearch() {
        // The text is recorded before the request is sent, so the reply check in requestSearch
        // compares against the newest keyword.
        searchText = yl_et_search.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            onRefresh();
        } else {
            requestSearch(searchText);
        }
    }

    /**
     * 搜索
     */
    public void requestSearch(final String searchKey) {
        HttpTaskMessage message;
        // 1 表示 POST 请求
        if (getSearchMethodType() == 1) {
            // getSearchMethodType() returning 1 selects POST. Any other value, including the
            // default 0, selects GET.
            message = new HttpPostTaskMessage(getSearchRequest(searchKey), getSearchResponse());
        } else {
            message = new HttpGetTaskMessage(getSearchRequest(searchKey), getSearchResponse());
        }
        // A progress indicator is shown while the search runs, and any error message is shown as a
        // toast.
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // A reply for a keyword no longer in the box belongs to a superseded search.
                if (!UtilStr.equal(searchKey, searchText)) {
                    return;
                }
                // Search results replace the whole dataset and are not paged.
                if (msg != null && msg.getResponseBody() != null) {
                    ArrayList<UserListModel> items = convert2UserListModelForSearch(msg);
                    // Rows whose ids are already in checkedIds come back marked as checked.
                    filterSearchSelectedData(items);
                    dataSet.setDataSet(items);
                    adapter.notifyDataSetChanged();
                    // When no rows are found, the empty state is shown with the search tip and an
                    // empty title.
                    if (Utils.isEmpty(items)) {
                        PageTool toolsLayout = getPageTools();
                        PageToolsParams params = toolsLayout.getParams(PageTool.STATE_EMPTY);
                        params.setContent(getEmptyTipBySearch());
                        params.setTitle("");
                        toolsLayout.show(PageTool.STATE_EMPTY);
                    }
                }
            }
        });
        message.send();
    }

    /**
     * 设置搜索请求
     */
    public HttpRequest getSearchRequest(String searchKey) {
        // Default search is a GroupMemberQueryMember request carrying the keyword as its
        // condition. Subclasses override this, getSearchResponse and
        // convert2UserListModelForSearch together.
        GroupMemberQueryMember.Request request = new GroupMemberQueryMember.Request();
        request.setCondition(searchKey);
        return request;
    }

    /**
     * 设置搜索响应
     */
    public Class<? extends HttpResponse> getSearchResponse() {
        return GroupMemberQueryMember.Response.class;
    }

    /**
     * 设置搜索请求method类型
     */
    public int getSearchMethodType() {
        return 0;
    }

    /**
     * 搜索按钮在新的界面中
     */
    public boolean isSearchByNewPage() {
        return false;
    }

    /**
     * 获得没有搜索的空列表文字
     */
    public CharSequence getEmptyTipBySearch() {
        // "没有找到" is four characters, so the trimmed keyword starts at index 4; the third argument
        // passed is the keyword's length. For " Li ", the text becomes "没有找到Li相关的邻居 T T", and 4
        // and 2 are passed.
        SpanBuilder instance = SpanBuilder.getInstance("没有找到" + searchText.trim() + "相关的邻居 T T");
        instance.color(getAttachedActivity().getResources().getColor(R.color.c_cd6456), 4, searchText.trim().length());
        return instance.build();
    }


    /**
     * 搜索到已选择的数据
     */
    public void filterSearchSelectedData(ArrayList<UserListModel> data) {
        // This only sets flags to true and never clears one, and it does nothing unless checking
        // is enabled and both lists are non-empty.
        if (isCheckable() && !Utils.isEmpty(data) && !Utils.isEmpty(checkedIds)) {
            for (int i = 0; i < data.size(); i++) {
                if (checkedIds.contains(data.get(i).getId()))
                    data.get(i).setIsChecked(true);
            }
        }
    }

    public ArrayList<UserListModel> convert2UserListModelForSearch(HttpTaskMessage parent) {
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and sets the window's soft-input mode to ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
