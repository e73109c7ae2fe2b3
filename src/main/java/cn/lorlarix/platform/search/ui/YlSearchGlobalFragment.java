/*
 * Runs the combined search: one request with only the current keyword, whose response holds
 * several result lists, each added as its own group. The search field is focused on creation and
 * the keyboard is shown after 300 ms. A response is used only when its keyword equals mCurrentKey,
 * so a reply for another keyword adds nothing.
 */
package cn.lorlarix.platform.search.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.search.model.ISearchItem;
import cn.lorlarix.platform.search.model.SearchContentParams;
import cn.lorlarix.platform.search.model.SearchContentResponse;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 综合搜索
 */

public class YlSearchGlobalFragment extends YlAbsSearchFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yl_et_search.requestFocus();
        yl_et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(yl_et_search, getAttachedActivity());
            }
        }, 300);
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        // Page and count are ignored; the request carries the keyword alone.
        return new SearchContentParams(mCurrentKey);
    }

    @Override
    public Type getResType() {
        return SearchContentResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object res) {
        SearchContentResponse resp = (SearchContentResponse) res;
        int count = 0;
        SearchContentResponse.Data data = resp.getData();
        if (data != null) {
            boolean isEmptyData = true;
            // Once data is present, the finally block sends the SearchEvent on every path, early
            // returns included. IsHave is 0 when the keyword differs or no lists came back.
            try {
                if (!TextUtils.isEmpty(mCurrentKey) && mCurrentKey.equals(data.getKeyword())) {

                    ArrayList<SearchList> searchList = data.getSearchList();
                    if (searchList != null && !searchList.isEmpty()) {
                        isEmptyData = false;

                        for (SearchList feedList : searchList) {
                            ArrayList<ISearchItem> searchItems = feedList.getList();
                            getDataSet().addGroup(feedList, searchItems);
                        }
                        // Count is the number of groups added, not the number of items in them.
                        count = searchList.size();
                    } else {
                        return count;
                    }
                } else {
                    return count;
                }
            } finally {
                Bundle args = new Bundle();
                args.putString("Keyword", data.getKeyword());
                args.putInt("IsHave", isEmptyData ? 0 : 1);
                Tracker.onControlEvent("SearchEvent", getPageName(), args);
            }
        }

        return count;
    }

    @Override
    protected void onPagingFinished(int page) {
        super.onPagingFinished(page);
    }


    @Override
    public void doSearch(String keyword) {
        mCurrentKey = keyword;
        onRefresh();
    }
}
