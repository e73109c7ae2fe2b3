/*
 * Shows one sale type's idle-goods list as a paged RecyclerView, driven by the paging base class
 * through its request callbacks. onViewCreated reads the sale type and title from the arguments
 * and posts the first refresh. onRequestList turns a page number into request parameters, and
 * onRequestSuccess appends the returned goods to the adapter's data set and decides whether more
 * pages remain. A loading layout is shown while the list is empty and hidden when a request
 * finishes, and tapping a card opens its detail page in a web view.
 */
package cn.lorlarix.platform.idle.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment;
import cn.lorlarix.platform.idle.model.Goods;
import cn.lorlarix.platform.idle.model.List4SacleTypeParams;
import cn.lorlarix.platform.idle.model.List4SacleTypeResponse;
import cn.lorlarix.platform.idle.widget.IdleItemCard;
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

    // 数据
    protected int saleType;
    // UI
    protected View yl_layout_loading;
    /**
     * Only assigned inside getListAdapter; onItemClick and onRequestList read it directly, so they
     * rely on getListAdapter having run first.
     */
    protected IdleSubListAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yl_layout_loading = view.findViewById(R.id.yl_layout_loading);
        // Shown straight away so the screen shows progress before the first request starts.
        yl_layout_loading.setVisibility(View.VISIBLE);

        setTitle("附近的闲置");

        // get pageopts
        Bundle bundle = getArguments();
        // Missing keys fall back to sale type 0 and the title "闲置", which replaces the fixed title
        // set just above.
        saleType = bundle.getInt("saleType", 0);
        String title = bundle.getString("title", "闲置");
        setTitle(title);

        // start loading
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // Posting to the RecyclerView defers the first load until the view has been
                // attached, instead of running it inside onViewCreated.
                onRefresh();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // get item
        position = position - mAdapter.getHeaderCount();
        // Adapter positions count header rows, so the header count is subtracted to get the data
        // set index; with one header, position 3 maps to item 2. The null check skips positions
        // that have no goods item.
        Goods goods = mAdapter.getItem(position);

        if (goods != null) {
            // goto H5
            String url = H5Configs.getIdleDetailUrl(goods.getId());
            PageIntent pi = new PageIntent("webview");
            pi.putExtra("title", "闲置详情");
            pi.putExtra("url", url);
            Sdk.page().gotoPage(pi, null);
        }
    }

    @Override
    public IdleSubListAdapter getListAdapter() {
        if (mAdapter == null) {
            // Created lazily with an empty list; onRequestSuccess grows this same list in place
            // rather than replacing the adapter.
            mAdapter = new IdleSubListAdapter(getAttachedActivity(), new ArrayList<Goods>());
        }
        return mAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        if (page > 1) {
            Goods last = mAdapter.getItem(mAdapter.getCount() - 1);
            if (last != null) {
                last.getId();
            }
        }

        // Each request carries the logged-in user's id, this fragment's sale type, the 1-based
        // page number and the page size passed in by the paging base.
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
        // Only an empty list gets the full loading layout, so loading later pages does not cover
        // items already shown.
        if (getListAdapter().isEmpty()) {
            yl_layout_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, int statusCode, String rawMessage, Throwable e) {
        // ignore
    }

    @Override
    public void onRequestSuccess(int page, Object obj) {
        List4SacleTypeResponse resp = (List4SacleTypeResponse) obj;
        ArrayList<Goods> list = null;
        if (resp != null && resp.getData() != null) {
            list = resp.getData().getGoodsList();
        }

        // New goods are appended to the existing data set. A page with fewer than 10 items, or an
        // empty or missing list, sets the max page to the current page, marking it as the last; a
        // full page lifts the limit to Integer.MAX_VALUE. For example, page 3 returning 7 goods
        // sets the max page to 3.
        if (list != null && !list.isEmpty()) {
            // merge
            getListAdapter().getDataSet().addAll(list);
            // next
            if (list.size() < 10) {
                setMaxPage(getCurrPage()); // reach end
            } else {
                setMaxPage(Integer.MAX_VALUE); // next
            }
        } else {
            setMaxPage(getCurrPage());
        }

        // notify
        getListAdapter().notifyDataSetChanged();

        // if first page, scroll to top
        if (page == 1) {
            // On the first page the list is scrolled back to the top, so a refresh starts from the
            // first item.
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRequestFinish(int page) {
        // Hides the loading layout without checking the page or the outcome.
        yl_layout_loading.setVisibility(View.GONE);
    }

    @Override
    public Bundle getPageTrackArgs() {
        // The sale type is reported as a tracking argument only for this exact class; subclasses
        // get the base class's arguments instead.
        if (getClass() == YlIdleSubFragment.class) {
            Bundle args = new Bundle();
            args.putInt("saleType", saleType);
            return args;
        } else {
            // ignored if extend from this class
            return super.getPageTrackArgs();
        }
    }

    /**
     * Binds each Goods item to the IdleItemCard inside the yl_widget_idle_sub_list_item layout.
     */
    public class IdleSubListAdapter extends AbsRecyclerAdapter<Goods> {

        public IdleSubListAdapter(Context mContext, ArrayList<Goods> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_idle_sub_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new Holder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Goods data, int posistion, int realPosition) {
            Holder holder = (Holder) viewHolder;
            // bind data
            holder.itemCard.setData(data);
        }

        class Holder extends AbsViewHolder {
            private final IdleItemCard itemCard;

            public Holder(View itemView, AbsRecyclerAdapter mAdapter) {
                super(itemView, mAdapter);
                // Looks the card up by id inside the item view, so the item layout must contain an
                // IdleItemCard with that id.
                itemCard = (IdleItemCard) itemView.findViewById(R.id.yl_layout_idle_item);
            }

            @Override
            public void setItemPosition(int position) {
                super.setItemPosition(position);
                // Keeps the card's tag in step with the holder's current position each time the
                // position is set.
                itemCard.setTag(position);
            }
        }
    }
}
