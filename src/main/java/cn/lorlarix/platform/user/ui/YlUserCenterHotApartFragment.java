/*
 * Lists hot communities through PagingFragment, with swipe refresh turned off and one onRefresh
 * call when the view is created. getListAdapter, getRequestParams and getResType supply the
 * adapter, the request and the response type the paging base works with. onPagingSuccess takes
 * each parsed response, appends its communities to dataSet behind the adapter, and returns how
 * many arrived.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.user.model.comm.GetHotCommunity;
import cn.lorlarix.platform.user.recycler.community.holders.CommHolderHotItem;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;

/**
 * 热门小区页面
 */

@ContentView(R.layout.yl_fragment_usercenter_hot_apart)
public class YlUserCenterHotApartFragment extends PagingFragment {
    /**
     * The adapter and dataSet are created together on the first getListAdapter call, and the
     * adapter reads from that same dataSet.
     */
    private AbsAdapter<GetHotCommunity.Response.HotComm> adapter;
    private DataSet<GetHotCommunity.Response.HotComm> dataSet;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("热门小区");
        setSwipeRefreshEnable(false);
        onRefresh();

    }

    @Override
    public YlAdapter getListAdapter() {
        // Only the first call builds them; later calls return the same adapter, so appended items
        // stay visible.
        if(adapter == null){
            dataSet = new DataSet<>();
            adapter = new AbsAdapter<>(getAttachedActivity(), dataSet, CommHolderHotItem.class);
        }

        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int pageSize) {
        // page and pageSize are not used, so every page sends the same empty request.
        return  new GetHotCommunity.Request();
    }

    @Override
    public Type getResType() {
        return GetHotCommunity.Response.class;
    }

    @Override
    protected int onPagingSuccess(int curPage, Object pageInfo) {
        int pageSize = 0;
        GetHotCommunity.Response response = (GetHotCommunity.Response) pageInfo;
        // If the response, its data or the list is null, nothing is added and 0 is returned.
        if (response != null && response.getData() != null && response.getData().getComms() != null) {
            dataSet.addDataSet(response.getData().getComms());
            pageSize = response.getData().getComms().size();
        }
        // The count of items just added, for example 12 communities gives 12.
        return pageSize;
    }
}
