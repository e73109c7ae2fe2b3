/*
 * Global search that shows every result type for a keyword as groups from a single-page response.
 * A new keyword arrives through doSearch, which sets mCurrentKey, shows progress and refreshes.
 * onRequestSuccess turns each returned SearchList into a group and always ends with a SearchEvent
 * tracking call.
 */
package cn.lorlarix.platform.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.model.http.search.ISearchItem;
import cn.lorlarix.platform.model.http.search.SearchContentParams;
import cn.lorlarix.platform.model.http.search.SearchContentResponse;
import cn.lorlarix.platform.model.http.search.SearchList;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;

/**
 * 搜索页面,全局搜索
 */
public class YlSearchGlobalFragment extends YlAbsSearchFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mCurrentKey is still empty at this point, so this shows the layout for a page without a
        // search rather than a "no results" text.
        showEmptyView();
    }

    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        // The page and page size are ignored because the whole result comes back in one request.
        return new SearchContentParams(mCurrentKey);
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return SearchContentResponse.class;
    }

    @Override
    public void onRequestSuccess(int loadingPage, Object response) {

        SearchContentResponse data = (SearchContentResponse) response;
        SearchContentResponse.Data searchData = data.getData();

        if (searchData != null) {

            // 是否搜索结果为空
            boolean isEmptyResult = true;

            try {

                // A response for any keyword other than the current one, such as a late reply for
                // "a" after searching "ab", is dropped and tracked as having no result.
                if (!TextUtils.isEmpty(mCurrentKey) && mCurrentKey.equals(searchData.getKeyword())) {

                    ArrayList<SearchList> list = searchData.getSearchList();

                    if (list == null || list.isEmpty()) {
                        // Returning here still runs the finally block, so an empty list is tracked
                        // with IsHave 0.
                        return;
                    }

                    isEmptyResult = false;
                    // 分组, 每组末尾的 null 项作为底部栏
                    for (SearchList searchList : list) {
                        ArrayList<ISearchItem> items = searchList.getList();
                        // Appends a null to each group's own list, which onChildClick treats as
                        // the bottom bar.
                        items.add(null);
                        mGroupBinder.addGroup(searchList, items);
                    }

                    // 只有一页
                    setMaxPage(getCurrPage());

                    mAdapter.notifyDataSetChanged();
                }

            } finally {
                // 埋点
                Bundle bundle = new Bundle();
                bundle.putString("Keyword", searchData.getKeyword());
                bundle.putInt("IsHave", isEmptyResult ? 0 : 1);
                Tracker.onControlEvent("SearchEvent", getPageName(), bundle);
            }
        }
    }

    @Override
    public void onRequestFinish(int loadingPage) {
        super.onRequestFinish(loadingPage);
        dismissProgress();
    }

    @Override
    public void doSearch(String key) {
        mCurrentKey = key;
        showProgress();
        onRefresh();
    }

    /**
     * The single-page list has no footer view.
     */
    @Override
    public View getFooterView() {
        return null;
    }

}
