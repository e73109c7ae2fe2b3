/*
 * Shows a paged list of income orders, either settled or pending according to the "isPaid"
 * argument. The list can be narrowed to one loan by "order_loan_id". initView reads the arguments,
 * wires the help icon, the retry click and the PageRecyclerView, then requests page 1. Later pages
 * come back through requestOrderList. Each reply adds the first Data element's order list to the
 * shared dataSet. The adapter's header shows an order count, a price and a remark that it takes
 * from the same arguments.
 */
package cn.lorlarix.platform.seller.income.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.income.api.PostIncomeList;
import cn.lorlarix.platform.seller.income.holder.IncomeOrderListHolder;
import cn.lorlarix.platform.seller.income.model.IncomeListBean;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.recycler.AttachmentHolder;
import cn.lorlarix.sdk.app.recycler.CommonAdapter;
import cn.lorlarix.sdk.app.recycler.PageRecyclerView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * The layout comes from ContentView, and mRecyclerView is filled in by
 * YlIncomeOrderListFragment_ViewBinding.
 */
@ContentView(R.layout.yl_fragment_income_order_list)
public class YlIncomeOrderListFragment extends PageFragment {

    @BindView(R.id.yl_page_recycler)
    PageRecyclerView mRecyclerView;

    private CommonAdapter<IncomeListBean> listAdapter;

    /**
     * Cleared when page 1 arrives and appended to for later pages, so it holds every page loaded
     * since the last page-1 reply.
     */
    private final DataSet<IncomeListBean> dataSet = new DataSet<>();
    private boolean firstLoad = true;
    /**
     * Bundle.getBoolean gives false when "isPaid" is absent, so a missing key means pending. This
     * flag picks the title and is sent with every request.
     */
    private boolean paid;
    /**
     * Optional filter; null or empty means the request carries no loan id.
     */
    private String loanId;
    private String helpUrl;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paid = getArguments().getBoolean("isPaid");
        setTitle(paid ? "已结算" : "待结算");
        initView();
    }

    private void initView() {
        loanId = getArguments().getString("order_loan_id");
        helpUrl = getArguments().getString("helpUrl");
        addMenuIcon(R.drawable.btn_earning_nvibar_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpUrl != null && !helpUrl.isEmpty()) {
                    Sdk.protocol().openPage(helpUrl);
                }
            }
        });

        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int index) {
                // Index 3 re-arms firstLoad, reloads page 1 and returns true; any other index
                // returns false.
                if (index == 3) {
                    firstLoad = true;
                    requestOrderList(1);
                    return true;
                }
                return false;
            }
        });

        // The adapter must exist before setup. getListAdapter builds it once and then returns the
        // cached one.
        listAdapter = getListAdapter();
        mRecyclerView.setup(listAdapter
                , new PageRecyclerView.ReqPageWithIndex() {
                    @Override
                    public void requestPage(int page) {
                        requestOrderList(page);
                    }
                }
                , null);
        requestOrderList(1);
    }

    public CommonAdapter<IncomeListBean> getListAdapter() {
        if (listAdapter == null) {
            // Unlike the loan list, the holder gets no callback object here.
            listAdapter = new CommonAdapter<>(getAttachedActivity(), dataSet, IncomeOrderListHolder.class);
            listAdapter.addHeader(new AttachmentHolder(getAttachedActivity()
                    , mRecyclerView
                    , R.layout.yl_holder_income_detail_header) {
                // Looked up once in onViewInit, then reused by each onBindViewHolder call.
                TextView countView, priceView, remarkView;

                @Override
                public void onBindViewHolder(int position) {
                    // The arguments are read again on every bind. A missing key gives null, and
                    // string concatenation then shows the word null before the suffix.
                    String count = getArguments().getString("order_count");
                    String price = getArguments().getString("order_price");
                    String remark = getArguments().getString("order_remark");
                    countView.setText(count + "笔订单");
                    priceView.setText("共" + price + "元");
                    remarkView.setText(remark);
                }

                @Override
                protected void onViewInit(View itemView) {
                    countView = (TextView) bindView(R.id.text_count);
                    priceView = (TextView) bindView(R.id.text_price);
                    remarkView = (TextView) bindView(R.id.text_remark);
                }
            });
        }
        return listAdapter;
    }

    private void requestOrderList(final int page) {
        if (firstLoad) {
            getPageTools().show(PageTool.STATE_LOADING);
            firstLoad = false;
        }
        if (page == 1) {
            // Resets the recycler's page counter so that a reload counts from page 1 again.
            mRecyclerView.setCurrentPage(1);
        }
        PostIncomeList.Request params = new PostIncomeList.Request();
        params.setIndex(page);
        if (loanId != null && !loanId.isEmpty()) {
            params.setLoanId(loanId);
        }
        // Sent on every request, together with the page index.
        params.setPayed(paid);
        Sdk.http().post(params, new Callback.CommonCallback<PostIncomeList.Response>() {
                    @Override
                    public void onSuccess(PostIncomeList.Response result) {
                        if (result.getData() != null) {
                            if (page == 1) {
                                // Page 1 replaces the list; later pages append to it.
                                dataSet.clear();
                            }
                            // The recycler gets the counts before and after the append, for
                            // example 0 and 15 for a first page of fifteen orders.
                            int oldSize = dataSet.getCount();
                            // Only the first Data element's orderList is used.
                            dataSet.addDataSet(result.getData().get(0).getOrderList());
                            int newSize = dataSet.getCount();
                            mRecyclerView.refreshPageStatus(oldSize, newSize);
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any failure shows the error state, and its index-3 click reloads page 1.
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
