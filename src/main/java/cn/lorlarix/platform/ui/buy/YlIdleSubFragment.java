/*
 * Shows a paged list of idle goods for one sale type and opens a web detail page when a row is
 * tapped. The sale type and title come from the fragment arguments, and the first refresh is
 * posted once the view exists. For each page, the paging base asks onRequestList for request
 * params, then calls the onRequest callbacks in turn. onRequestSuccess appends the returned goods
 * to the adapter's data set and sets the highest page that may still be loaded. A loading view is
 * shown while the list is empty and is hidden when each request finishes.
 */
package cn.lorlarix.platform.ui.buy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.buy.Goods;
import cn.lorlarix.platform.model.http.buy.List4SacleTypeParams;
import cn.lorlarix.platform.model.http.buy.List4SacleTypeResponse;
import cn.lorlarix.platform.ui.base.YlPagingFragment;
import cn.lorlarix.platform.ui.wiget.idle.IdleItemCard;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_buy_sub)
public class YlIdleSubFragment extends YlPagingFragment {

    /**
     * Read from the "saleType" argument (default 0), sent with every list request and reported in
     * the page tracking args.
     */
    protected int saleType;

    protected IdleSubListAdapter mAdapter;

    //等待View
    protected View yl_layout_loading;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //等待View
        yl_layout_loading = view.findViewById(R.id.yl_layout_loading);
        // Visible from the start so the first load shows it; onRequestFinish hides it again.
        yl_layout_loading.setVisibility(View.VISIBLE);

        setTitle("附近的闲置");

        Bundle args = getArguments();
        // The fragment must be created with arguments, because a null bundle would throw here.
        saleType = args.getInt("saleType", 0);
        String title = args.getString("title", "闲置");
        setTitle(title);

        // Posted to the RecyclerView's queue, so the first refresh runs after onViewCreated
        // returns and not inside it.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                YlIdleSubFragment.this.onRefresh();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The click position counts header rows, so the header count is removed to get the data
        // index; with one header, position 3 maps to goods item 2.
        Goods goods = mAdapter.getItem(position - mAdapter.getHeaderCount());
        if (goods != null) {
            String url = H5Configs.getIdleDetailUrl(goods.getId());
            PageIntent pi = new PageIntent("webview");
            pi.putExtra("title", "闲置详情");
            pi.putExtra("url", url);
            Sdk.page().gotoPage(pi, null);
        }
    }

    @Override
    public IdleSubListAdapter getListAdapter() {
        // mAdapter is only assigned here, so onItemClick and onRequestList read the field directly
        // and rely on this having run first.
        if (mAdapter == null) {
            mAdapter = new IdleSubListAdapter(getAttachedActivity(), new ArrayList<Goods>());
        }
        return mAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        if (page > 1) {
            Goods goods = mAdapter.getItem(mAdapter.getCount() - 1);
            if (goods != null) {
                goods.getId();
            }
        }
        // Page number and page size come from the paging base; the user ID comes from the
        // logged-in user prefs.
        List4SacleTypeParams params = new List4SacleTypeParams();
        params.setUserID(LoginUserPrefs.getInstance().getId());
        params.setSaleType(saleType);
        params.setPageNo(page);
        params.setPageSize(count);
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return List4SacleTypeResponse.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The spinner only covers an empty list, so loading a later page does not hide rows
        // already shown.
        if (getListAdapter().isEmpty()) {
            yl_layout_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable e) {
    }

    @Override
    public void onRequestSuccess(int page, Object msg) {
        List4SacleTypeResponse response = (List4SacleTypeResponse) msg;
        ArrayList<Goods> items = null;
        if (response != null && response.getData() != null) {
            items = response.getData().getGoodsList();
        }
        // A missing or empty page sets the max page to the current one, which stops further loads.
        if (items == null || items.isEmpty()) {
            setMaxPage(getCurrPage());
        } else {
            getListAdapter().getDataSet().addAll(items);
            // Fewer than 10 goods marks the last page: 7 items on page 3 give max page 3, while 10
            // items set Integer.MAX_VALUE so paging goes on.
            if (items.size() < 10) {
                setMaxPage(getCurrPage());
            } else {
                setMaxPage(Integer.MAX_VALUE);
            }
        }
        getListAdapter().notifyDataSetChanged();
        if (page == 1) {
            // Only the first page scrolls back to the top, so later pages keep the scroll
            // position.
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRequestFinish(int page) {
        yl_layout_loading.setVisibility(View.GONE);
    }

    @Override
    public Bundle getPageTrackArgs() {
        Bundle bundle = null;
        // The exact class check means subclasses use the parent's tracking args instead of
        // saleType.
        if (this.getClass() == YlIdleSubFragment.class) {
            bundle = new Bundle();
            bundle.putInt("saleType", saleType);
        } else {
            bundle = super.getPageTrackArgs();
        }
        return bundle;
    }

    /**
     * Inflates the idle item layout for each row and hands the row's Goods to the IdleItemCard
     * inside it.
     */
    public class IdleSubListAdapter extends AbsRecyclerAdapter<Goods> {

        public IdleSubListAdapter(Context mContext, ArrayList<Goods> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_idle_sub_list_item);
        }

        @Override
        public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new Holder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, Goods data, int position, int realPosition) {
            Holder holder = (Holder) viewHolder;
            holder.itemCard.setData(data);
        }

        class Holder extends AbsRecyclerAdapter.AbsViewHolder {

            private final IdleItemCard itemCard;

            public Holder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                itemCard = (IdleItemCard) itemView.findViewById(R.id.yl_layout_idle_item);
            }

            @Override
            public void setItemPosition(int position) {
                super.setItemPosition(position);
                // The card's tag is reset to the new position each time a holder is bound to
                // another row.
                itemCard.setTag(position);
            }
        }

    }
}
