/*
 * Runs a paged list of grouped cards. The first getListAdapter call builds the subclass's adapter
 * over getBinder(), routes its clicks to this fragment, and adds a search header with an optional
 * horizontal hot-search strip. Each result goes through onRequestSuccess into the subclass's
 * processData, which fills the binder and reports whether another page exists; page 1 clears the
 * binder first. Taps are mapped from adapter position to binder index and sent to onGroupItemClick
 * or onItemClick. Header fields exist only after getListAdapter has run, so methods using them
 * need that call first.
 */
package cn.lorlarix.platform.commons.cardlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterGroupBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.layoutmanager.OnSmoothListener;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

public abstract class YlAbsGroupCardListFragment<DataType extends IChildModel, GroupType extends GroupModel>
    extends YlPagingFragment {

    /**
     * Running sum of the dy values reported by the hot-search recycler's scroll listener. The
     * layout manager reads it back through OnSmoothListener.
     */
    private int scrollY;
    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;
    private View searchNoInputLayout;
    private TextView searchEditText;
    private View hotSearchLayout;
    private RecyclerView hotSearchRecycler;
    private ArrayList<SearchItemModel> hotSearchItems = new ArrayList<>();
    private HeaderAdapter hotSearchAdapter;
    /**
     * Created lazily in getListAdapter and null until then.
     */
    private AbsGroupCardAdapter listAdapter;
    private View headerView;
    private View headerLayout;
    private int maxCount = 0;

    /**
     * One listener is shared by the search box and the hot-search "more" link, and both open
     * search.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSearch();
        }
    };

    public abstract IAdapterBinder<?> getBinder();

    /**
     * Fills the binder from one page of results and returns true when another page should be
     * requested.
     */
    public abstract boolean processData(int currPage, Object data);

    public abstract AbsGroupCardAdapter<?> initAdapter(Context mActivity,
                                                          IAdapterBinder binder);

    public void openSearch() {

    }

    public void search(String key) {

    }

    public abstract void onItemClick(DataType model, int index);

    public void onGroupItemClick(GroupType model, int index) {

    }

    public boolean hasHotSearch() {
        return false;
    }

    public boolean hasSearch() {
        return true;
    }

    public boolean hasGroup() {
        return true;
    }

    /**
     * Forwards to the adapter only if it already exists, so calling this or
     * setOnSpecialItemCallback before getListAdapter drops the callback.
     */
    public void setOnSummaryLayoutCallback(OnSummaryLayoutCallback onSummaryLayoutCallback) {
        if (listAdapter != null) {
            listAdapter.setOnSummaryLayoutCallback(onSummaryLayoutCallback);
        }
    }

    public void setOnSpecialItemCallback(OnSpecialItemCallback specialItemCallback) {
        if (listAdapter != null) {
            listAdapter.setOnSpecialItemCallback(specialItemCallback);
        }
    }

    public void setSearchEditText(String str) {
        if (searchEditText != null) {
            searchEditText.setText(str);
        }
    }

    /**
     * Starts the first load as soon as the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    /**
     * Maps the adapter position to a binder index by removing header rows. With the search header,
     * headerCount is 1, so position 3 becomes index 2. Group rows go to onGroupItemClick only for
     * group binders, and child rows with an empty or null id are ignored.
     */
    @Override
    public final void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (Utils.isCanOnItemClick(getListAdapter(), position)) {
            int index = position - getListAdapter().getHeaderCount();
            if (getBinder().isGroupBinder() &&
                ((IAdapterGroupBinder) getBinder()).isGroup(index)) {
                onGroupItemClick((GroupType) getBinder().getItem(index), index);
            } else {
                DataType childModel = (DataType) getBinder().getItem(index);
                if (!TextUtils.isEmpty(childModel.getId())) {
                    onItemClick(childModel, index);
                }
            }
        }
    }

    /**
     * Acts only when both search and hot search are on, and then needs the header built through
     * getListAdapter, because initHeader sets hotSearchLayout and hotSearchAdapter. The list is
     * cleared and refilled in place because HeaderAdapter was built over this same list object,
     * and its click handler indexes into it.
     */
    public void setDataHotSearch(ArrayList<SearchItemModel> data) {
        if (this.hasSearch() && this.hasHotSearch()) {
            hotSearchItems.clear();
            if (Utils.isEmpty(data)) {
                hotSearchLayout.setVisibility(View.GONE);
            } else {
                hotSearchLayout.setVisibility(View.VISIBLE);
                hotSearchItems.addAll(data);
                hotSearchAdapter.notifyDataSetChanged();
            }
            // The outer list is refreshed too, because the hot-search strip sits in its header.
            getListAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Final, so subclasses choose only through hasGroup: grouped lists get SmoothLayoutManager,
     * and the others get the base layout manager.
     */
    @Override
    public final RecyclerView.LayoutManager getLayoutManager() {
        return hasGroup() ? new SmoothLayoutManager(getAttachedActivity())
            : super.getLayoutManager();
    }

    /**
     * Builds the adapter once. initHeader must follow the assignment because it adds the header to
     * listAdapter.
     */
    @Override
    public final AbsRecyclerAdapter<?> getListAdapter() {
        if (listAdapter == null) {
            listAdapter = initAdapter(getAttachedActivity(), getBinder());
            listAdapter.setOnItemClickListener(this);
            initHeader();
        }
        return listAdapter;
    }

    /**
     * Shows the progress view only for a first-page load with nothing yet to display, so later
     * pages load without it.
     */
    @Override
    public void onRequestStart(int currPage) {
        if (currPage <= 1 && getBinder().isEmpty()) {
            showProgress();
        }
    }

    /**
     * The error view appears only when page 1 fails with no data; a failed later page keeps the
     * shown rows. The message is toasted in both cases.
     */
    @Override
    public void onRequestFailed(int currPage, int code, String msg, Throwable e) {
        if (currPage <= 1 && getListAdapter().getDataSet().isEmpty()) {
            showErrorView();
        }
        ToastUtil.show(msg);
    }

    /**
     * Page 1 clears old rows before processData adds new ones. When hasNextPage is true, the max
     * page becomes Integer.MAX_VALUE so paging continues. When it is false, paging is capped at
     * the current page; for example, a final page 3 stops paging at 3.
     */
    @Override
    public void onRequestSuccess(int currPage, Object data) {
        if (currPage == 1) {
            getBinder().clear();
        }
        boolean hasNextPage = processData(currPage, data);
        setMaxPage(hasNextPage ? Integer.MAX_VALUE : getCurrPage());
        listAdapter.notifyDataSetChanged();
        // Checked after processData, so the empty view appears only when page 1 produced no rows.
        if (getBinder().isEmpty() && currPage == 1) {
            showEmptyView();
        }
    }

    /**
     * Clears the progress view that onRequestStart may have shown.
     */
    @Override
    public void onRequestFinish(int currPage) {
        dismissProgress();
    }

    /**
     * Builds the header at most once, through the headerView null check, and only when hasSearch
     * is true.
     */
    private void initHeader() {
        if (headerView == null && hasSearch()) {
            // Inflated without a parent view, so the layout's root layout_ attributes are not
            // applied here.
            headerView = LayoutInflater.from(getAttachedActivity()).
                inflate(R.layout.yl_widget_group_middle_card_header, null);
            headerLayout = headerView.findViewById(R.id.yl_layout_header);
            searchNoInputLayout = headerView.findViewById(R.id.yl_layout_search_no_input);
            searchNoInputLayout.setOnClickListener(searchClickListener);
            hotSearchLayout = headerView.findViewById(R.id.yl_layout_hot_search);
            hotSearchRecycler = (RecyclerView) headerView.findViewById(R.id.yl_recycler_search);
            searchEditText = (TextView) headerView.findViewById(R.id.yl_tv_search);
            // These casts need the refresh layout to be a SwipeChildRefreshLayout and the
            // hot-search recycler to implement IFirstTouchView, or a ClassCastException is thrown.
            if (hasHotSearch()) {
                ((SwipeChildRefreshLayout) getSwipeRefreshLayout()).
                    setFirstTouchView(((SwipeChildRefreshLayout.IFirstTouchView) hotSearchRecycler));
                headerView.findViewById(R.id.yl_tv_hot_search_more)
                    .setOnClickListener(searchClickListener);
                hotSearchRecycler.setHasFixedSize(false);
                // horizontal, not reversed
                SmoothLinearLayoutManager layoutManager =
                    new SmoothLinearLayoutManager(getAttachedActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                layoutManager.setOnSmoothListener(new OnSmoothListener() {
                    @Override
                    public int getRecyclerScrollY() {
                        return scrollY;
                    }
                });

                hotSearchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        scrollY = scrollY + dy;
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
                hotSearchRecycler.setLayoutManager(layoutManager);
                // The adapter reads hotSearchItems, which setDataHotSearch fills later.
                hotSearchAdapter = new HeaderAdapter();
                // Set after the constructor's own setOnItemClickListener(this). This listener
                // subtracts the strip's header count and passes the tapped item's key to search.
                hotSearchAdapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (Utils.isCanOnItemClick(hotSearchAdapter, position)) {
                            int index = position - hotSearchAdapter.getHeaderCount();
                            search(hotSearchItems.get(index).getKey());
                        }
                    }
                });
                hotSearchRecycler.setAdapter(hotSearchAdapter);
            }
            // Added to listAdapter, which getListAdapter assigns before calling this method.
            listAdapter.addHeaderView(headerView);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Returns the loading view bound from yl_layout_loading.
     */
    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }

    /**
     * Hot-search entry: the key is passed to search when the entry is tapped, and photoUrl is
     * shown as its image.
     */
    public class SearchItemModel {
        private String key;
        private String photoUrl;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }

    /**
     * Adapter for the hot-search strip over hotSearchItems. As an inner class it calls the
     * fragment's getAttachedActivity during construction, and it is built only in initHeader.
     */
    class HeaderAdapter
        extends AbsRecyclerAdapter<SearchItemModel>
        implements AbsRecyclerAdapter.OnItemClickListener {
        private ImageOptions imageOptions;

        public HeaderAdapter() {
            super(getAttachedActivity(), new AdapterBinder(hotSearchItems), R.layout.yl_widget_floor_middle_card_hot_search);
            setOnItemClickListener(this);
            // Built once and reused for every row. Failure and loading both show the same
            // drawable.
            imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_workshop_tab_loading)
                .setLoadingDrawableId(R.drawable.bg_workshop_tab_loading)
                .setCircular(false).build();
        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
            return new ItemHolder(itemView, this);
        }

        /**
         * Binds only the photo; the key is not displayed.
         */
        @Override
        public void onBindItemViewHolder(
            AbsViewHolder holder, SearchItemModel item, int position, int itemIndex) {
            ItemHolder viewHolder = (ItemHolder) holder;
            Sdk.image().bind(viewHolder.imageView, item.photoUrl, imageOptions);
        }

        class ItemHolder extends AbsViewHolder {

            private ImageView imageView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                imageView = (ImageView) itemView.findViewById(R.id.yl_iv_img);
            }
        }
    }

}
