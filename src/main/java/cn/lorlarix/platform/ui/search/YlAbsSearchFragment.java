/*
 * Base search screen that owns the search box, the grouped result list and the click routing
 * shared by the concrete search pages. onViewCreated wires up the keyboard, the clear button and
 * IME search handling; a search action with a new keyword calls the subclass's doSearch, which
 * sets mCurrentKey and triggers a refresh. Results live in mGroupBinder as SearchList groups, each
 * holding ISearchItem children, and mAdapter renders them through a sectioned LayoutManager.
 * Tapping a child opens a page chosen by the group's list type and sends a tracking event. A null
 * child stands for a group's bottom bar and opens the category search instead.
 */
package cn.lorlarix.platform.ui.search;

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

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.search.ISearchItem;
import cn.lorlarix.platform.model.http.search.SearchItemActivity;
import cn.lorlarix.platform.model.http.search.SearchItemFeed;
import cn.lorlarix.platform.model.http.search.SearchItemGoods;
import cn.lorlarix.platform.model.http.search.SearchItemGroup;
import cn.lorlarix.platform.model.http.search.SearchItemNeighbor;
import cn.lorlarix.platform.model.http.search.SearchItemStudio;
import cn.lorlarix.platform.model.http.search.SearchItemStudioTopic;
import cn.lorlarix.platform.model.http.search.SearchList;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.ui.base.YlPagingFragment;
import cn.lorlarix.platform.ui.search.adapter.AbsGlobalSearchAdapter;
import cn.lorlarix.platform.ui.wiget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.tonicartos.superslim.LayoutManager;

/**
 *
 * 搜索抽象页面
 *
 */
@ContentView(R.layout.yl_fragment_abs_search)
public abstract class YlAbsSearchFragment extends YlPagingFragment
        implements AbsRecyclerAdapter.OnGroupClickListener {

    @ViewInject(R.id.yl_et_search)
    protected EditText yl_et_search;

    @ViewInject(R.id.yl_layout_no_search_list_empty)
    protected View yl_layout_no_search_list_empty;

    @ViewInject(R.id.yl_view_touch_place)
    protected View yl_view_touch_place;


    @ViewInject(R.id.yl_layout_loading)
    protected View yl_layout_loading;

    @ViewInject(R.id.yl_iv_clear_search_text)
    protected View yl_iv_clear_search_text;

    @ViewInject(R.id.yl_layout_keyboard)
    protected KeyboardListenRelativeLayout yl_layout_keyboard;

    /**
     * Keyword of the search currently shown. Each IME search compares against it so that repeating
     * the same keyword does not search again. It is also used in the empty text, in tracking and
     * in bottom-bar navigation.
     */
    protected String mCurrentKey;

    protected AbsGlobalSearchAdapter mAdapter;

    /**
     * Holds the result groups and their children. It is created together with mAdapter and cleared
     * on every refresh.
     */
    protected AdapterGroupBinder<SearchList, ISearchItem> mGroupBinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is off, so refreshes come only from code paths such as doSearch.
        setSwipeRefreshEnable(false);

        // Enlarges the clear icon's touch area by 10 on each side so the small icon is easier to
        // hit.
        ViewTools.increaseClickRegion(yl_iv_clear_search_text, 10, 10, 10, 10);

        // mAdapter is assigned only in getListAdapter, so that method must have run before this
        // line.
        mAdapter.setOnGroupClickListener(this);

        // The keyboard starts hidden, and opening it neither resizes nor pans the window;
        // onDestroy restores ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        yl_view_touch_place.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the touch area hides the keyboard only while the keyboard is up.
                // Returning false leaves the touch unconsumed, so the view still handles it.
                if (yl_layout_keyboard.isHasKeyboard()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
                            break;
                    }
                }
                return false;
            }
        });

        yl_et_search.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Keeps the clear icon visible only while the box has text; clearing through
                // onClickClearKeyword hides it again via this watcher.
                yl_iv_clear_search_text.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        yl_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is handled; any other action returns false and falls
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = v.getText().toString().trim();
                    // Blank or whitespace-only input shows a toast and is consumed without
                    // searching.
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtil.show("输入关键字哦");
                        handled = true;
                    } else {
                        KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
                        // Submitting the same keyword as the current one, for example "cat" twice,
                        // only hides the keyboard and keeps the existing results.
                        if (!keyWord.equals(mCurrentKey)) {
                            doSearch(keyWord);
                        }
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Uses superslim's LayoutManager to lay out the adapter's grouped sections.
        return new LayoutManager(getAttachedActivity());
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The adapter and binder are created once; later calls return the same adapter, and the
        // rest of the class reads mAdapter and mGroupBinder directly.
        if (mAdapter == null) {
            mGroupBinder = new AdapterGroupBinder<SearchList, ISearchItem>();
            mAdapter = new AbsGlobalSearchAdapter(getAttachedActivity(), mGroupBinder);
        }
        return mAdapter;
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Hides the keyboard whenever the page pauses so it does not stay over the next page.
        KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
    }

    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }

    @Event(R.id.yl_iv_search_home)
    private void onClickHome(View view) {
        onHomePressed();
    }

    @Event(R.id.yl_iv_clear_search_text)
    private void onClickClearKeyword(View view) {
        // Empties the box and, through the text watcher, hides this icon; mCurrentKey and the
        // shown results are left unchanged.
        yl_et_search.setText(null);
    }

    @Event(R.id.yl_tv_cancel)
    public void onCancelClick(View view) {
        finish();
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Drops all groups so new results are not appended to old ones. The notify call removes
        // stale rows before the response arrives.
        mGroupBinder.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isSwipeRefreshing() {
        return false;
    }

    /**
     * The request lifecycle callbacks do nothing at this level; both subclasses override
     * onRequestFinish to dismiss progress.
     */
    @Override
    public void onRequestStart(int loadingPage) {
    }

    @Override
    public void onRequestFailed(int loadingPage, int errorCode, String message, Throwable error) {
    }

    @Override
    public void onRequestFinish(int loadingPage) {
    }

    @Override
    public void showEmptyView() {
        // With no keyword yet, the base empty view is hidden and the layout for a page without a
        // search is shown. With keyword "abc", the text becomes "没有找到 abc 的相关内容" and the base
        // empty view is shown instead.
        if (TextUtils.isEmpty(mCurrentKey)) {
            super.hideEmptyView();
            yl_layout_no_search_list_empty.setVisibility(View.VISIBLE);
        } else {
            setListEmptyText("没有找到 " + mCurrentKey + " 的相关内容");
            super.showEmptyView();
            yl_layout_no_search_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        // Hides both empty views so neither lingers once results arrive.
        yl_layout_no_search_list_empty.setVisibility(View.GONE);
    }

    @Override
    public void onChildClick(View view, int groupPosition, int groupIndex, int childIndex) {

        // The group and child are looked up by groupIndex and childIndex; groupPosition is only
        // passed on to the bottom-bar handler.
        SearchList searchList = mGroupBinder.getGroup(groupIndex);
        ISearchItem item = mGroupBinder.getChild(groupIndex, childIndex);

        if (item == null) {
            // null 项是分组的底部栏
            onBottombarItemClick(view, groupPosition, groupIndex, childIndex);
        } else {
            int type = 0;
            String id = null;

            // Maps the list type to a tracking type and ID, then opens the matching page. For
            // example, type 6 tracks type 5 with the activity's ID, and type 1 tracks type 0 with
            // the feed item ID. Each cast assumes the group's children match its list type. A list
            // type outside 1 to 7 opens nothing but still tracks type 0 with a null ID.
            switch (searchList.getListType()) {
                case 6:
                    type = 5;
                    id = ((SearchItemActivity) item).getId();
                    onActivityItemClick((SearchItemActivity) item);
                    break;
                case 1:
                    type = 0;
                    id = ((SearchItemFeed) item).getItemID();
                    onFeedTopicItemClick((SearchItemFeed) item);
                    break;
                case 2:
                    type = 1;
                    id = ((SearchItemStudioTopic) item).getItemID();
                    onStudioTopicItemClick((SearchItemStudioTopic) item);
                    break;
                case 3:
                    type = 2;
                    id = ((SearchItemNeighbor) item).getId();
                    onNeighborItemClick((SearchItemNeighbor) item);
                    break;
                case 4:
                    type = 3;
                    id = ((SearchItemGroup) item).getGroupId();
                    onGroupItemClick((SearchItemGroup) item);
                    break;
                case 5:
                    type = 4;
                    id = ((SearchItemStudio) item).getId();
                    onStudioItemClick((SearchItemStudio) item);
                    break;
                case 7:
                    type = 6;
                    id = ((SearchItemGoods) item).getId();
                    onGoodItemClick((SearchItemGoods) item);
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putString("Keyword", mCurrentKey);
            bundle.putInt("Type", type);
            bundle.putString("ItemID", id);
            // Sends one SearchResultsClick event per tapped result, carrying mCurrentKey rather
            // than the keyword from the response.
            Tracker.onControlEvent("SearchResultsClick", getPageName(), bundle);
        }
    }

    private void onActivityItemClick(SearchItemActivity item) {
        String activityUrl = item.getUrl();
        // An activity without a URL opens nothing, though onChildClick has already chosen its
        // tracking values.
        if (!TextUtils.isEmpty(activityUrl)) {
            PageIntent intent = new PageIntent("webview");
            intent.putExtra("title", item.getActivityName());
            intent.putExtra("url", activityUrl);
            Sdk.page().gotoPage(intent, null);
        }
    }

    private void onFeedTopicItemClick(SearchItemFeed item) {
        PageIntent intent = new PageIntent("feed/detail");
        intent.putExtra("postId", item.getItemID());
        Sdk.page().gotoPage(intent, null);
    }

    private void onStudioTopicItemClick(SearchItemStudioTopic item) {
        PageIntent intent = new PageIntent("studio/feed/detail");
        intent.putExtra("topicId", item.getItemID());
        Sdk.page().gotoPage(intent,null);
    }

    private void onNeighborItemClick(SearchItemNeighbor item) {
        // The item's ID is passed both to the PageIntent constructor and as the userId extra.
        PageIntent intent = new PageIntent("person/profile", item.getId());
        intent.putExtra("userId", item.getId());
        Sdk.page().gotoPage(intent, null);
    }

    private void onGroupItemClick(SearchItemGroup item) {
        PageIntent intent = new PageIntent("group/home", item.getGroupId());
        intent.putExtra("groupId", item.getGroupId());
        Sdk.page().gotoPage(intent, null);
    }

    private void onStudioItemClick(SearchItemStudio item) {
        PageIntent intent = new PageIntent("studio/home", item.getId());
        intent.putExtra("studioId", item.getId());
        Sdk.page().gotoPage(intent, null);
    }

    private void onGoodItemClick(SearchItemGoods item) {
        String url = item.getUrl();
        if (!TextUtils.isEmpty(url)) {
            PageIntent intent = new PageIntent("webview");
            intent.putExtra("title", item.getGoodsName());
            intent.putExtra("url", url);
            Sdk.page().gotoPage(intent, null);
        }
    }

    private void onBottombarItemClick(View view, int groupPosition, int groupIndex, int childIndex) {
        SearchList group = mGroupBinder.getGroup(groupIndex);
        PageIntent intent = new PageIntent("search/category");
        // The keys listType and keyword match the arguments YlSearchCategoryFragment reads.
        intent.putExtra("listType", group.getListType());
        intent.putExtra("keyword", mCurrentKey);
        Sdk.page().gotoPage(intent, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the ADJUST_NOTHING mode set in onViewCreated, restoring resize behaviour on the
        // host window.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Receives a trimmed, non-empty keyword that differs from mCurrentKey; implementations set
     * mCurrentKey and refresh.
     */
    public abstract void doSearch(String key);
}
