/*
 * Base class for a search page that turns typed keywords into HTTP requests and shows the returned
 * users through a UserListAdapter. Each text change whose trimmed value is non-empty and differs
 * from the last keyword calls requestSearch. requestSearch builds a POST or GET message from the
 * subclass's onRequestList and getResponseClass. The response is turned into rows by
 * convert2UserListModel, rows with already selected ids are marked checked by
 * filterSearchSelectedData, and the list is then shown or replaced by an empty-state message. A
 * sequence counter shared by the requests and their callbacks lets only the newest request update
 * the list.
 */
package cn.lorlarix.platform.ui.usercenter.userlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_search_user_list)
public abstract class YlSearchUserListFragment extends PageFragment {

    private RecyclerView recyclerView;

    private UserListAdapter adapter;

    private EditText searchEditText;

    private View loadingView;

    private View emptyLayout;
    private View emptyIconView;

    private TextView emptyTextView;


    /**
     * Ids treated as already chosen; filterSearchSelectedData marks the matching rows as checked.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * Starts empty so the first non-empty keyword always triggers a search. It is set to null
     * after a failed request, so retyping the same keyword searches again because equals never
     * matches null.
     */
    private String lastKeyword = "";

    /**
     * Incremented for every request. A callback whose captured number no longer matches is stale
     * and is dropped, so a slow earlier response cannot overwrite newer results.
     */
    private int requestSeq;

    public YlSearchUserListFragment() {
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.yl_listview);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new UserListAdapter(getAttachedActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isCanOnItemClick(adapter, position)) {
                    // Converts the adapter position to a data index by subtracting the header
                    // rows; for example, with 1 header, position 3 maps to item 2.
                    int i = position - adapter.getHeaderCount();
                    UserListModel item = adapter.getItem(i);
                    YlSearchUserListFragment.this.onItemClick(i, item);
                }
            }
        });

        emptyTextView = (TextView) view.findViewById(R.id.yl_tv_feed_list_empty);
        emptyIconView = (View) view.findViewById(R.id.yl_iv_feed_list_empty);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        emptyLayout = view.findViewById(R.id.yl_layout_feed_list_empty);

        searchEditText = (EditText) view.findViewById(R.id.yl_et_search);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Reads the field's trimmed text rather than s. Clearing the field or typing only
                // spaces never fires a search, and the previous results stay on screen.
                String str = searchEditText.getText().toString().trim();
                if (!str.equals(lastKeyword) && !TextUtils.isEmpty(str)) {
                    lastKeyword = str;
                    requestSearch(lastKeyword);
                }
            }
        });

        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(searchEditText, getAttachedActivity());
            }
        }, 600);

    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        // INVISIBLE hides the empty layout but keeps the space it occupies in the layout.
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    public abstract HttpRequest onRequestList(String keyword);

    public abstract Class<? extends HttpResponse> getResponseClass();

    /**
     * By default this yields no rows, so a subclass that does not override it always ends in the
     * empty state.
     */
    public ArrayList<UserListModel> convert2UserListModel(HttpTaskMessage parent) {
        return new ArrayList<UserListModel>();
    }

    /**
     * Does nothing unless isCheckable is overridden to return true and both lists are non-empty.
     * It only ever sets flags to true and never clears one.
     */
    public void filterSearchSelectedData(ArrayList<UserListModel> data) {
        if (!isCheckable()) return;
        if (Utils.isEmpty(data) || Utils.isEmpty(selectedIds)) return;

        for (int i = 0; i < data.size(); i++) {
            if (selectedIds.contains(data.get(i).getId())) {
                data.get(i).setIsChecked(true);
            }
        }
    }

    public void onItemClick(int dataPosition, UserListModel item) {
    }

    /**
     * 是否可以选择
     */
    public boolean isCheckable() {
        return false;
    }

    private void requestSearch(final String key) {
        // Captured for each request so its callbacks can tell whether a newer search has started
        // since this one.
        final int seq = ++requestSeq;
        HttpTaskMessage message;
        // 1 -> POST, otherwise GET
        if (getMethodType() == 1) {
            message = new HttpPostTaskMessage(onRequestList(key), getResponseClass());
        } else {
            message = new HttpGetTaskMessage(onRequestList(key), getResponseClass());
        }
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // A null message or body leaves the current list untouched; this check runs before
                // the staleness test.
                if (msg == null || msg.getResponseBody() == null) return;
                if (seq != requestSeq) return;

                ArrayList<UserListModel> items = convert2UserListModel(msg);

                filterSearchSelectedData(items);

                // Non-empty results replace the whole list. Empty results clear the list before
                // the empty view is shown, so old rows never appear under the empty message.
                if (!Utils.isEmpty(items)) {
                    hideEmptyView();
                    adapter.setDataSet(items);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setDataSet(new ArrayList<UserListModel>());
                    adapter.notifyDataSetChanged();
                    showEmptyView();
                    // When there is a keyword, the message is built as HTML with the keyword
                    // bolded and coloured, and the empty icon is hidden.
                    if (!TextUtils.isEmpty(key)) {
                        String content = "没有找到<font color=\"#cd6456\"><b>" + key.trim() + "</b></font>相关的群组 T T";
                        emptyTextView.setText(Html.fromHtml(content));
                        emptyIconView.setVisibility(View.GONE);
                    } else {
                        emptyTextView.setText("暂无信息");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }


            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                lastKeyword = null; // 如果失败，最后一次keyword 置null
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }
        });
        message.send();
    }

    /**
     * Defaults to 1, so requests are sent as POST unless a subclass returns another value.
     */
    public int getMethodType() {
        return 1;
    }

    @Event(value = R.id.yl_tv_cancel)
    private void onClickCancel(View view) {
        popToBack();
    }

    @Event(type = View.OnTouchListener.class, value = R.id.yl_listview)
    private boolean onListViewTouchEvent(View v, MotionEvent event) {
        // Any touch-down on the list hides the keyboard. Returning false leaves the event to the
        // list, so scrolling and clicks still work.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(getAttachedActivity());
        }
        return false;
    }
}
