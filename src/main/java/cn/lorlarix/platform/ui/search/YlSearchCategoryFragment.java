/*
 * Category search that pages through one result type, given by listType, for a keyword. The
 * arguments supply listType and keyword. onViewCreated and doSearch both set the key, show
 * progress and call onRefresh. onRequestList supplies the paging parameters, and onRequestSuccess
 * receives the parsed SearchListResponse. Page 1 creates the single group in mGroupBinder and
 * later pages append to it; onRequestFinish dismisses the progress view.
 */
package cn.lorlarix.platform.ui.search;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.model.http.search.ISearchItem;
import cn.lorlarix.platform.model.http.search.SearchList;
import cn.lorlarix.platform.model.http.search.SearchListParams;
import cn.lorlarix.platform.model.http.search.SearchListResponse;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;

/**
 * 搜索页面,搜索分类列表
 */
public class YlSearchCategoryFragment extends YlAbsSearchFragment {

    private int listType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle in = getArguments();
        // getArguments() must be non-null here; a missing listType reads as 0 and a missing
        // keyword as null.
        listType = in.getInt("listType");
        mCurrentKey = in.getString("keyword");

        // Shows the searched keyword in the box; setting the text also fires the clear-icon
        // watcher.
        yl_et_search.setText(mCurrentKey);

        showProgress();
        onRefresh();
    }

    @Override
    public void doSearch(String key) {
        mCurrentKey = key;
        showProgress();
        onRefresh();
    }

    @Override
    protected boolean isSwipeRefreshing() {
        return false;
    }

    /**
     * Each page request sends the page number, the page size, the current keyword and listType as
     * the search type.
     */
    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        SearchListParams searchListParams = new SearchListParams();
        searchListParams.setPageNO(page);
        searchListParams.setPageSize(pageSize);
        searchListParams.setKeyword(mCurrentKey);
        searchListParams.setSearchType(listType);
        return searchListParams;
    }

    @Override
    public void onAddFooterView(AbsRecyclerAdapter<?> adapter) {
        // The divider is added before the base class's footer.
        adapter.addFooterView(new Divider(getContext()));
        super.onAddFooterView(adapter);
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return SearchListResponse.class;
    }

    @Override
    public void onRequestSuccess(int loadingPage, Object response) {

        SearchListResponse data = (SearchListResponse) response;
        if (data != null) {

            SearchListResponse.Data searchData = data.getData();
            SearchList result = searchData == null ? null : searchData.getPageResult();

            try {

                // A null page result ends paging at the current page. Any non-null result keeps
                // paging open, so the end is found only when a later page comes back null.
                if (result == null) {
                    // 返回null为最后一页 这里设置最大页数为当前页数
                    setMaxPage(getCurrPage());
                } else {
                    // 以后可以一直加载
                    setMaxPage(Integer.MAX_VALUE);

                    ArrayList<ISearchItem> items = result.getList();

                    // An empty item list adds nothing; only page 1 records the no-result event.
                    if (items == null || items.isEmpty()) {
                        // 第一页搜索结果为空 统计
                        if (loadingPage == 1) {
                            setSearchTrack(result.getKeyword(), false);
                        }
                    } else {
                        // 分组
                        if (loadingPage == 1) {

                            // 第一页搜索结果不为空 统计
                            setSearchTrack(result.getKeyword(), true);

                            // Page 1 creates group 0 and pages 2 onward append to it, which relies
                            // on page 1 having added it after the refresh cleared the binder.
                            mGroupBinder.addGroup(result, items);
                        } else {
                            mGroupBinder.addChilds(0, items);
                        }
                    }
                }

            } catch (Throwable e) {
                throw e;
            }

            getListAdapter().notifyDataSetChanged();

            // Scrolls a new search back to the top.
            if (loadingPage == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onRequestFinish(int loadingPage) {
        super.onRequestFinish(loadingPage);
        // Hides the progress view shown by onViewCreated or doSearch once the request ends.
        dismissProgress();
    }

    /**
     * 搜索页面搜索结果埋点
     */
    private void setSearchTrack(String keyword, boolean hasResult) {
        Bundle bundle = new Bundle();
        bundle.putString("Keyword", keyword);
        // IsHave is 1 when the first page has results and 0 when it has none.
        bundle.putInt("IsHave", hasResult ? 1 : 0);
        Tracker.onControlEvent("SearchEvent", getPageName(), bundle);
    }
}
