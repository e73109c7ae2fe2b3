/*
 * Shared base for the search screens: a paged list backed by a grouped data set, a search field
 * with a clear button, and a page-state tool. Pressing the keyboard's search action trims the text
 * and hands it to the subclass's doSearch, unless it repeats the current keyword while results are
 * shown. Subclasses store the keyword in mCurrentKey and refresh. The adapter and its DataSetGroup
 * are created together on the first getListAdapter call, and onRefresh and the search action read
 * dataSet, so they need that call to have happened. Requests use POST.
 */
package cn.lorlarix.platform.search.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.search.model.ISearchItem;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.platform.search.recycler.global.GlobalViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.AbsGroupAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSetGroup;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_abs_search)
public abstract class YlAbsSearchFragment extends PagingFragment {

    /**
     * Created lazily in getListAdapter and null before that; hasGroupFooter decides the
     * DataSetGroup flag.
     */
    private DataSetGroup<SearchList, ISearchItem> dataSet;
    private AbsGroupAdapter<SearchList, ISearchItem> adapter;

    @BindView(R.id.yl_layout_keyboard) KeyboardListenRelativeLayout yl_layout_keyboard;
    @BindView(R.id.yl_view_touch_place) View yl_view_touch_place;
    @BindView(R.id.yl_et_search) EditText yl_et_search;
    @BindView(R.id.yl_iv_clear) View yl_iv_clear;
    @BindView(R.id.yl_page_tools) PageTool yl_page_tools;

    /**
     * Keyword of the current search; subclasses set it before refreshing, and it feeds the
     * empty-state text.
     */
    protected String mCurrentKey;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeRefreshEnable(false);
        // Set on the host activity's window, so onDestroy sets it back to hidden with
        // adjust-resize.
        getAttachedActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setHttpMethod(HttpMethod.POST);

        yl_view_touch_place.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch-down on the placeholder area hides the keyboard when it is showing.
                // Returning false lets the touch continue to other handlers.
                if (yl_layout_keyboard.isHasKeyboard() && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
                }
                return false;
            }
        });

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The clear button is visible only while the field has text.
                yl_iv_clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        };
        yl_et_search.addTextChangedListener(textWatcher);

        yl_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = v.getText().toString().trim();

                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtil.show("输入关键字哦");
                    } else {
                        KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
                        // Submitting the same keyword again while results are listed only hides
                        // the keyboard; an empty data set allows a retry.
                        if (!keyWord.equals(mCurrentKey) || dataSet.isEmpty()) {
                            doSearch(keyWord);
                        }
                    }
                    return true;
                }

                return false;
            }
        });

        getPageTools().setStateChangeListener(new PageTool.StateChangeListener() {
            @Override
            public boolean onChanged(int state) {
                // 2: empty result state
                if (state == PageTool.STATE_EMPTY) {
                    // The empty-state message is rebuilt on each change to the empty state, so it
                    // names the keyword current at that time.
                    PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
                    params.setContent("没有找到 " + mCurrentKey + " 的相关内容");
                    params.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    public abstract void doSearch(String keyword);

    @Override
    public PageTool getPageTools() {
        return yl_page_tools;
    }

    public DataSetGroup<SearchList, ISearchItem> getDataSet() {
        return dataSet;
    }

    @Override
    protected boolean isSwipeRefreshing() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new layout manager object is made on each call.
        return new SmoothLayoutManager(getAttachedActivity());
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
    }

    @OnClick(R.id.yl_iv_search_home)
    public void onClickHome(View view) {
        onHomePressed();
    }

    @OnClick(R.id.yl_iv_clear)
    public void onClickClearKeyword(View view) {
        yl_et_search.setText(null);
    }

    @Override
    public YlAdapter getListAdapter() {
        // The data set and adapter are built together once and reused; the adapter gets its views
        // from GlobalViewHolderCreator.
        if (adapter == null) {
            dataSet = new DataSetGroup<>(hasGroupFooter());
            adapter = new AbsGroupAdapter<>(getAttachedActivity(), dataSet, new GlobalViewHolderCreator());
        }
        return adapter;
    }

    /**
     * Subclasses override this to false to build the data set without group footers. It is only
     * read when the adapter is first created.
     */
    protected boolean hasGroupFooter() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Old results are cleared and the list redrawn before the base class starts loading again.
        dataSet.clear();
        adapter.notifyDataSetChanged();

        super.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getAttachedActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
