/*
 * Shows a paged list of settled loan-collection records, with a help icon in the menu. initView
 * wires the retry click, the help icon and the PageRecyclerView, then asks for page 1. Later pages
 * come back through the same requestOrderCollection method. Each reply adds the first Data
 * element's loan log list to the shared dataSet, which the lazily built adapter shows below a
 * static header. The firstLoad flag limits the full-page loading state to the first request and to
 * each retry.
 */
package cn.lorlarix.platform.seller.income.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.income.api.PostIncomeCollection;
import cn.lorlarix.platform.seller.income.holder.IncomeLoanListHolder;
import cn.lorlarix.platform.seller.income.model.IncomeCollectionBean;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.recycler.AttachmentHolder;
import cn.lorlarix.sdk.app.recycler.CommonAdapter;
import cn.lorlarix.sdk.app.recycler.PageRecyclerView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * The layout comes from the ContentView annotation, and mRecyclerView is filled in by
 * YlIncomeLoanListFragment_ViewBinding.
 */
@ContentView(R.layout.yl_fragment_income_loan_list)
public class YlIncomeLoanListFragment extends PageFragment {

    @BindView(R.id.yl_page_recycler)
    PageRecyclerView mRecyclerView;
    /**
     * The one backing list shared with the adapter: cleared when page 1 arrives and appended to
     * for later pages, so it holds every page loaded since the last page-1 reply.
     */
    private final DataSet<IncomeCollectionBean> dataSet = new DataSet<>();
    private CommonAdapter<IncomeCollectionBean> listAdapter;
    /**
     * Starts true, is set back to true by the retry click, and is turned off by the first request
     * that shows the loading state.
     */
    private boolean firstLoad = true;
    /**
     * Read from the arguments in initView; both the menu click and the holder callback read this
     * field when they run, so they see the same value.
     */
    private String helpUrl;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("已结算");
        initView();
    }

    private void initView() {
        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int index) {
                // Only index 3 restarts: it re-arms firstLoad so the loading state shows again,
                // reloads page 1 and returns true to report the click as handled; any other index
                // returns false.
                if (index == 3) {
                    firstLoad = true;
                    requestOrderCollection(1);
                    return true;
                }
                return false;
            }
        });

        // getArguments must not be null at this point; a missing "helpUrl" key leaves null, which
        // the click check below accepts.
        helpUrl = getArguments().getString("helpUrl");
        addMenuIcon(R.drawable.btn_earning_nvibar_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the help icon do nothing.
                if (helpUrl != null && !helpUrl.isEmpty()) {
                    Sdk.protocol().openPage(helpUrl);
                }
            }
        });
        // setup needs the adapter, so it is built (or taken from the cache) first.
        listAdapter = getListAdapter();
        mRecyclerView.setup(listAdapter
                , new PageRecyclerView.ReqPageWithIndex() {
                    @Override
                    public void requestPage(int page) {
                        requestOrderCollection(page);
                    }
                }
                , null);
        requestOrderCollection(1);
    }

    /**
     * Builds the adapter only once and caches it in listAdapter, so repeated calls never add a
     * second header. The callback hands each IncomeLoanListHolder this fragment's help URL and
     * page name.
     */
    public CommonAdapter<IncomeCollectionBean> getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new CommonAdapter<>(getAttachedActivity()
                    , dataSet
                    , IncomeLoanListHolder.class
                    , new IncomeLoanListHolder.IncomeHelpHolderCallback() {
                        @Override
                        public String getHelpUrl() {
                            return helpUrl;
                        }

                        @Override
                        public String getPageName() {
                            return YlIncomeLoanListFragment.this.getPageName();
                        }
                    });
            // The header is a plain layout: both overrides are empty, so it binds no data.
            listAdapter.addHeader(new AttachmentHolder(getAttachedActivity()
                    , mRecyclerView
                    , R.layout.yl_holder_income_loan_list_header) {
                @Override
                public void onBindViewHolder(int position) {

                }

                @Override
                protected void onViewInit(View itemView) {

                }
            });
        }
        return listAdapter;
    }

    /* 请求结算信息列表 */
    private void requestOrderCollection(final int page) {
        if (firstLoad) {
            getPageTools().show(PageTool.STATE_LOADING);
            firstLoad = false;
        }
        // A page-1 request resets the recycler's page counter, so a retry after page 3 counts from
        // 1 again.
        if (page == 1) {
            mRecyclerView.setCurrentPage(1);
        }
        PostIncomeCollection.Request params = new PostIncomeCollection.Request();
        params.setIndex(page);
        Sdk.http().post(params, new Callback.CommonCallback<PostIncomeCollection.Response>() {
                    @Override
                    public void onSuccess(PostIncomeCollection.Response result) {
                        // With null data the list stays as it was, and onFinished still hides the
                        // loading state.
                        if (result.getData() != null) {
                            if (page == 1) {
                                dataSet.clear();
                            }
                            // The counts before and after the append are passed to the recycler,
                            // for example 20 and 30 when a page of ten rows arrives on top of two
                            // earlier pages.
                            int oldSize = dataSet.getCount();
                            // Only the first Data element is read.
                            dataSet.addDataSet(result.getData().get(0).getLoanLogList());
                            int newSize = dataSet.getCount();
                            mRecyclerView.refreshPageStatus(oldSize, newSize);
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any failure shows the error state, whose index-3 click reloads page 1.
                        getPageTools().show(PageTool.STATE_ERROR);
                        mRecyclerView.updateFooterStatus(2);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Runs after both success and error, so the loading state is hidden either
                        // way.
                        getPageTools().hide(PageTool.STATE_LOADING);
                    }
                }
        );
    }
}
