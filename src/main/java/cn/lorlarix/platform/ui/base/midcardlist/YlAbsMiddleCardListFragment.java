/*
 * Base fragment for a paged, swipe-refreshable list of middle cards grouped under headers.
 * Subclasses supply the binder, turn each page response into binder items in processData, and
 * handle clicks. This class builds a GroupByMiddleAdapter over that binder, optionally adds a
 * search header with a horizontal hot-search strip, and switches between the progress, error,
 * empty and list views as requests start, fail, succeed and finish. getListAdapter builds the
 * adapter and header lazily, so callbacks set through the setOn...Callback methods reach the
 * adapter only after that first call.
 */
package cn.lorlarix.platform.ui.base.midcardlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.base.YlPagingFragment;
import cn.lorlarix.platform.ui.wiget.SwipeChildRefreshLayout;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterGroupBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_group_middle_card)
public abstract class YlAbsMiddleCardListFragment extends YlPagingFragment {

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * Shared with HeaderAdapter's binder, so setDataHotSearch changes this list in place rather
     * than replacing it.
     */
    private ArrayList<SearchItemModel> hotSearchItems = new ArrayList<>();

    private View headerView;
    private View headerLayout;
    private View searchLayout;
    private View hotSearchLayout;
    private RecyclerView hotSearchRecycler;
    private TextView searchText;
    private int maxCount = 0;

    private GroupByMiddleAdapter groupAdapter;
    private HeaderAdapter hotSearchAdapter;
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openSearch();
        }
    };

    /**
     * Builds the header at most once, and only when hasSearch is true. It needs groupAdapter to
     * exist, which holds because getListAdapter calls it right after creating the adapter. With
     * hot search on, the swipe layout must be a SwipeChildRefreshLayout and the hot search
     * recycler must implement IFirstTouchView, since both are cast.
     */
    private void initHeader() {
        if (headerView == null && hasSearch()) {
            headerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_group_middle_card_header, null);
            //搜索
            headerLayout = headerView.findViewById(R.id.yl_layout_header);
            searchLayout = headerView.findViewById(R.id.yl_layout_search);
            searchLayout.setOnClickListener(searchClickListener);
            hotSearchLayout = headerView.findViewById(R.id.yl_layout_hot_search);
            hotSearchRecycler = (RecyclerView) headerView.findViewById(R.id.yl_recycler_search);
            searchText = (TextView) headerView.findViewById(R.id.yl_tv_search);
            if (hasHotSearch()) {
                ((SwipeChildRefreshLayout) getSwipeRefreshLayout()).setFirstTouchView((SwipeChildRefreshLayout.IFirstTouchView) hotSearchRecycler);
                View cityMore = headerView.findViewById(R.id.yl_tv_hot_search_more);
                cityMore.setOnClickListener(searchClickListener);

                hotSearchRecycler.setHasFixedSize(false);

                SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                // This listener always reports 0 as the vertical scroll offset.
                layoutManager.setOnSmoothListener(new SmoothLinearLayoutManager.OnSmoothListener() {
                    @Override
                    public int getRecyclerScrollY() {
                        return 0;
                    }
                });

                hotSearchRecycler.setLayoutManager(layoutManager);
                hotSearchAdapter = new HeaderAdapter();
                hotSearchAdapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, int position) {
                        // Header rows shift positions, so the clicked position minus the header
                        // count indexes hotSearchItems. For example, position 2 with one header
                        // picks item 1.
                        if (Utils.isCanOnItemClick(hotSearchAdapter, position)) {
                            int realPosition = position - hotSearchAdapter.getHeaderCount();
                            search(hotSearchItems.get(realPosition).getKey());
                        }
                    }
                });
                hotSearchRecycler.setAdapter(hotSearchAdapter);
            }
            groupAdapter.addHeaderView(headerView);
        }
    }

    /**
     * Overridable switches. By default the search header is on, the hot search strip is off, and
     * the grouped layout is on.
     */
    public boolean hasSearch() {
        return true;
    }

    public boolean hasHotSearch() {
        return false;
    }

    public boolean hasGroup() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgress();
        onRefresh();
    }

    @Override
    public final void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        if (Utils.isCanOnItemClick(getListAdapter(), position)) {
            int realPosition = position - getListAdapter().getHeaderCount();
            if (getBinder().isGroupBinder() && ((IAdapterGroupBinder) getBinder()).isGroup(realPosition)) {
                onGroupItemClick(getBinder().getItem(realPosition), realPosition);
            } else {
                ChildMiddleModel model = getBinder().getItem(realPosition);
                if (!TextUtils.isEmpty(model.getId())) {
                    onItemClick(model, realPosition);
                }
            }
        }
    }

    public abstract void onItemClick(ChildMiddleModel model, int position);

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return hasGroup() ? new LayoutManager(getAttachedActivity()) : super.getLayoutManager();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (groupAdapter == null) {
            groupAdapter = new GroupByMiddleAdapter(getAttachedActivity(), getBinder());
            groupAdapter.setOnItemClickListener(this);
            initHeader();
        }
        return groupAdapter;
    }

    @Override
    public void onRequestStart(int page) {
        if (page <= 1 && getBinder().isEmpty()) {
            showProgress();
        }
    }

    @Override
    public void onRequestFailed(int page, int i, String s, Throwable throwable) {
        if (page <= 1 && getListAdapter().getDataSet().isEmpty()) {
            showErrorView();
        }
        ToastUtil.show(s);
    }

    @Override
    public void onRequestSuccess(int page, Object data) {
        boolean hasMore = processData(page, data);
        setMaxPage(hasMore ? Integer.MAX_VALUE : getCurrPage());
        groupAdapter.notifyDataSetChanged();
        if (getBinder().isEmpty() && page == 1)
            showEmptyView();
    }

    @Override
    public void onRequestFinish(int page) {
        dismissProgress();
    }

    /**
     * Subclasses add the page's items to the binder and return true when another page may follow.
     */
    public abstract boolean processData(int page, Object data);

    public void onGroupItemClick(GroupMiddleModel model, int position) {
    }

    /**
     * Has no effect until getListAdapter has created the adapter. Set it before holders are
     * created so each HolderNormal gets a summary layout.
     */
    public void setOnSummaryLayoutCallback(GroupByMiddleAdapter.OnSummaryLayoutCallback onSummaryLayoutCallback) {
        if (groupAdapter != null)
            groupAdapter.setOnSummaryLayoutCallback(onSummaryLayoutCallback);
    }

    /**
     * Has no effect until getListAdapter has created the adapter.
     */
    public void setOnSpecialItemCallback(GroupByMiddleAdapter.OnSpecialItemCallback onSpecialItemCallback) {
        if (groupAdapter != null)
            groupAdapter.setOnSpecialItemCallback(onSpecialItemCallback);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void openSearch() {
    }

    /**
     * Does nothing when the search header was not built.
     */
    public void setSearchEditText(String name) {
        if (searchText != null) {
            searchText.setText(name);
        }
    }

    public void search(String key) {
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Shows one image per entry of the shared hotSearchItems list. Its own click handler does
     * nothing; initHeader sets another listener afterwards, which calls search.
     */
    class HeaderAdapter extends AbsRecyclerAdapter<SearchItemModel> implements AbsRecyclerAdapter.OnItemClickListener {
        private ImageOptions imageOptions;

        public HeaderAdapter() {
            super(YlAbsMiddleCardListFragment.this.getAttachedActivity(), new AdapterBinder(hotSearchItems), R.layout.yl_widget_floor_middle_card_hot_search);
            setOnItemClickListener(this);
            imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_workshop_tab_loading)
                    .setLoadingDrawableId(R.drawable.bg_workshop_tab_loading)
                    .setCircular(false)
                    .build();
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        class ItemHolder extends AbsViewHolder {
            private ImageView imageView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                imageView = (ImageView) itemView.findViewById(R.id.yl_iv_img);
            }
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int type, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder holder, SearchItemModel item, int position, int realPosition) {
            ItemHolder itemHolder = (ItemHolder) holder;
            Sdk.image().bind(itemHolder.imageView, item.photoUrl, imageOptions);
        }
    }

    /**
     * Must return the same binder on every call. The adapter is built with the first result, while
     * clicks and request callbacks call this again.
     */
    public abstract <BinderType extends IAdapterBinder> BinderType getBinder();

    /**
     * Acts only when search and hot search are both enabled, and needs getListAdapter to have run
     * so initHeader built the strip. An empty or null list hides the strip. Otherwise the items
     * are copied into the shared list and both adapters are refreshed.
     */
    public void setDataHotSearch(ArrayList<SearchItemModel> list) {
        if (hasSearch() && hasHotSearch()) {
            hotSearchItems.clear();
            if (Utils.isEmpty(list)) {
                hotSearchLayout.setVisibility(View.GONE);
            } else {
                hotSearchLayout.setVisibility(View.VISIBLE);
                hotSearchItems.addAll(list);
                hotSearchAdapter.notifyDataSetChanged();
            }
            getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * One hot search entry: the key passed to search when its image is tapped, and the image
     * address HeaderAdapter loads.
     */
    public class SearchItemModel {

        public String getKey() {
            return searchKey;
        }

        public void setKey(String searchKeyWord) {
            this.searchKey = searchKeyWord;
        }

        private String searchKey;
        private String photoUrl;

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

    }
}
