/*
 * Runs a paged search within one category, whose type and starting keyword come from the fragment
 * arguments. The first load starts right after the view is created. Each request sends page
 * number, page size, keyword and category type. The first page adds the response list as a new
 * group, and later pages append their items to group 0.
 */
package cn.lorlarix.platform.search.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.search.model.ISearchItem;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.platform.search.model.SearchListParams;
import cn.lorlarix.platform.search.model.SearchListResponse;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlSearchCategoryFragment extends YlAbsSearchFragment {

    /**
     * Category type from the listType argument, sent as the search type.
     */
    private int listType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be present; getInt falls back to 0 when listType is absent.
        Bundle in = getArguments();
        listType = in.getInt("listType");
        mCurrentKey = in.getString("keyword");
        yl_et_search.setText(mCurrentKey);
        onRefresh();
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        SearchListParams params = new SearchListParams();
        params.setPageNO(page);
        params.setPageSize(count);
        params.setKeyword(mCurrentKey);
        params.setSearchType(listType);
        return params;
    }

    @Override
    public void doSearch(String keyword) {
        mCurrentKey = keyword;
        onRefresh();
    }

    @Override
    protected boolean isSwipeRefreshing() {
        return false;
    }

    @Override
    public void onAddFooterView(Attachment attach) {
        // A divider is registered as a list footer before the base footer setup runs.
        Divider divider = new Divider(getContext());
        AttachmentViewHolder holder = new AttachmentViewHolder(getAttachedActivity(), getRecyclerView(), divider) {
        };
        attach.addFooter(holder);
        super.onAddFooterView(attach);
    }

    @Override
    protected boolean hasGroupFooter() {
        // Single-category lists are built without group footers.
        return false;
    }

    @Override
    public Type getResType() {
        return SearchListResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object res) {
        SearchListResponse resp = (SearchListResponse) res;
        // The returned count is the number of items added: 0 for a null response or an empty list.
        int count = 0;
        if (resp != null) {
            SearchListResponse.Data data = resp.getData();
            // An empty data array leaves data null, which reads as no result.
            SearchList searchList = data == null ? null : data.getPageResult();
            if (searchList != null) {

                ArrayList<ISearchItem> searchItems = searchList.getList();

                if (searchItems != null && !searchItems.isEmpty()) {
                    count = searchItems.size();
                    // Only the first page records a search event, with IsHave 1 for results and 0
                    // for an empty list.
                    if (page == 1) {
                        setSearchTrack(searchList.getKeyword(), true);
                        getDataSet().addGroup(searchList, searchItems);
                    } else {
                        getDataSet().addChilds(0, searchItems);
                    }
                } else if (page == 1) {
                    setSearchTrack(searchList.getKeyword(), false);
                }
            }
        }

        // After any first-page response, even an empty one, the list scrolls back to the top.
        if (page == 1) {
            getRecyclerView().smoothScrollToPosition(0);
        }
        return count;
    }

    /**
     * Sends a SearchEvent tagged with this page's name, the keyword and whether results came back.
     */
    private void setSearchTrack(String keyword, boolean isHave) {
        Bundle args = new Bundle();
        args.putString("Keyword", keyword);
        args.putInt("IsHave", isHave ? 1 : 0);
        Tracker.onControlEvent("SearchEvent", getPageName(), args);
    }
}
