/*
 * Shows one order tab's list of order cards with paged loading. setOrderType sets the tab's list
 * type, and reqOrderList posts a PostOrderList request for that type, adding the last loaded order
 * id for each further page. Results go into orderCards, which backs the adapter. A request with an
 * empty id clears orderCards first, and after each load the recycler view is given the new last id
 * and the old and new counts. A bus subscription reloads the list when a tab with the same list
 * type is posted. Card holders get the fragment's presenter proxy, which was built with this
 * fragment as its view, and the dialog methods at the end serve that proxy.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.RxBus;
import cn.lorlarix.platform.seller.order.data.api.PostOrderList;
import cn.lorlarix.platform.seller.order.model.OrderCardBean;
import cn.lorlarix.platform.seller.order.model.OrderTabBean;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.platform.seller.order.presentation.presenter.impl.OrderPresenterProxy;
import cn.lorlarix.platform.seller.order.presentation.view.viewholder.OrderCardHolder;
import cn.lorlarix.platform.widget.DialogUtil;
import cn.lorlarix.platform.widget.YlCounterEditText;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.recycler.CommonAdapter;
import cn.lorlarix.sdk.app.recycler.PageRecyclerView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.List;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 订单列表
 */
@ContentView(R.layout.yl_fragment_order_list)
public class YlOrderListFragment extends PageFragment implements OrderPresenter.OrderItemPresenter.OrderItemView {

    @BindView(R.id.yl_page_recycler)
    PageRecyclerView mRecyclerView;
    @BindView(R.id.ly_empty)
    View mWidgetEmpty;

    private CommonAdapter<OrderCardBean> listAdapter;
    /**
     * Subscription to OrderTabBean posts on the RxBus; it is replaced in onViewCreated and
     * unsubscribed in onDestroy.
     */
    private Subscription tabSubscription;
    private String orderType;
    /**
     * Lets only the first request, or one restarted from the error page, cover the page with the
     * loading state; reqOrderList clears it once used.
     */
    private boolean firstPage = true;
    /**
     * Backing data of listAdapter; reqOrderList changes it in place and then notifies the adapter.
     */
    private DataSet<OrderCardBean> orderCards = new DataSet<>();
    private OrderPresenterProxy presenterProxy = new OrderPresenterProxy(this);
    private OrderOperationView operationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If onViewCreated runs again on this instance, the earlier subscription is dropped so the
        // bus never triggers two refreshes.
        if (tabSubscription != null) {
            tabSubscription.unsubscribe();
        }
        tabSubscription = RxBus.getInstance().toObservable(OrderTabBean.class)
                .subscribe(new Action1<OrderTabBean>() {
                    @Override
                    public void call(OrderTabBean orderTabBean) {
                        // Only the fragment whose orderType equals the posted tab's list type
                        // refreshes, so switching tabs reloads just that tab's list.
                        if (orderTabBean.getListType().equals(orderType)) {
                            mRecyclerView.refresh();
                        }
                    }
                });
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!tabSubscription.isUnsubscribed()) {
            tabSubscription.unsubscribe();
        }
    }

    private void initView() {
        operationView = new OrderOperationView(getAttachedActivity());

        getPageTools(false).setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                // 3: error page, tap to reload from the first page
                if (state == 3) {
                    firstPage = true;
                    reqOrderList("");
                    return true;
                }
                return false;
            }
        });

        listAdapter = getListAdapter();
        // Last-id paging: the recycler asks for each next page with the id given to setLastId in
        // reqOrderList, and the empty handler shows or hides the empty widget.
        mRecyclerView.setPagingMode(PageRecyclerView.PAGE_MODE_LAST_ID);
        mRecyclerView.setup(listAdapter, new PageRecyclerView.ReqPageWithID() {
            @Override
            public void requestPage(String id) {
                reqOrderList(id);
            }
        }, new PageRecyclerView.IEmptyHandler() {
            @Override
            public void onEmptyList(boolean empty) {
                mWidgetEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });

        // An empty id requests the first page.
        reqOrderList("");
    }

    /**
     * Creates the adapter once over orderCards and returns the same instance on later calls; each
     * OrderCardHolder gets presenterProxy through the callback.
     */
    private CommonAdapter<OrderCardBean> getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new CommonAdapter<>(
                    getAttachedActivity(), this.orderCards,
                    OrderCardHolder.class,
                    new OrderCardHolder.OrderHolderCallback() {
                        @Override
                        public OrderPresenterProxy getOrderPresenterProxy() {
                            return presenterProxy;
                        }
                    }
            );
        }
        return listAdapter;
    }

    private void reqOrderList(final String id) {
        if (firstPage) {
            getPageTools(false).show(PageTool.STATE_LOADING);
            firstPage = false;
        }
        PostOrderList.Request params = new PostOrderList.Request();
        //订单类型
        params.setListType(this.orderType);
        if (!TextUtils.isEmpty(id)) {
            //翻页对应的最后一个id ,初始为空
            params.setLastOrderID(id);
        }
        Sdk.http().post(params, new Callback.CommonCallback<PostOrderList.Response>() {
            @Override
            public void onSuccess(PostOrderList.Response result) {
                if (result.getData() != null) {
                    // An empty id is a first-page load, so the old cards are cleared before the
                    // new ones are added.
                    if (TextUtils.isEmpty(id)) {
                        orderCards.clear();
                    }
                    // Only the first entry of the response data is read for orders. Example: with
                    // 20 cards loaded and a next page of 10, old = 20 and count = 30, the 30th
                    // card's order id becomes the next last id, and refreshPageStatus gets 20 and
                    // 30.
                    int old = orderCards.getCount();
                    orderCards.addDataSet(result.getData().get(0).getOrderList());
                    int count = orderCards.getCount();
                    // Skipped on an empty list, so getItem is never asked for index -1; a null
                    // last card sets an empty last id.
                    if (count > 0) {
                        OrderCardBean lastOrder = orderCards.getItem(orderCards.getCount() - 1);
                        mRecyclerView.setLastId(lastOrder != null ? lastOrder.getOrderID() : "");
                    }
                    mRecyclerView.refreshPageStatus(old, count);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the footer gets status 2 and the full-page error state is shown; its
                // tap handler sets firstPage again and reloads from the first page.
                mRecyclerView.updateFooterStatus(2);
                getPageTools(false).show(PageTool.STATE_ERROR);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the loading state never stays up; a
                // response without data leaves the list unchanged.
                getPageTools(false).hide(PageTool.STATE_LOADING);
            }
        });
    }

    @OnClick(R.id.btn_guide)
    public void onClickHandler(View view) {
        // Only the guide button is bound to this handler; a tap opens the guide page through the
        // SDK protocol.
        switch (view.getId()) {
            case R.id.btn_guide:
                String guildeUrl = "http://events.example/statics/operationTpl/html/detail.html?id=2319a4de371e47eaaa20d4f64550db23";
                Sdk.protocol().openPage(guildeUrl);
                break;
        }
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Read by reqOrderList as the list type and by the bus filter; the pager adapter in
     * YlOrderManageFragment sets it right after creating each instance.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    //---和订单直接相关的方法
    @Override
    public void showContactBuyerView(final List<Pair<String, Action0>> actionList) {
        // Titles are copied in list order, so a row index maps back to the same Pair; for example,
        // tapping the second row runs actionList.get(1).second.
        String[] actionTitles = new String[actionList.size()];
        for (int i = 0; i < actionList.size(); i++) {
            actionTitles[i] = actionList.get(i).first;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getAttachedActivity(),
                android.R.layout.simple_list_item_1, actionTitles);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getAttachedActivity());
        alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Pair<String, Action0> item = actionList.get(which);
                item.second.call();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void showRemarkView(final String remark, final Action1<String> action1) {
        View view = View.inflate(getAttachedActivity(), R.layout.view_dialog_activity_form_edit, null);
        final YlCounterEditText editText = (YlCounterEditText) view.findViewById(R.id.activity_form_edit);
        // The remark input is limited to 30 characters and pre-filled with the current remark; on
        // confirm, the edited text is passed to action1.
        editText.setMaxLength(30);
        editText.setText(remark);
        editText.setHint(getString(R.string.order_words_edit_hint));

        DialogUtil.showEditTextDialog(getAttachedActivity(), "卖家备注", view,
                editText.getEditText(), new DialogUtil.IModifyDialog() {
                    @Override
                    public void onModify() {
                        String remarkModify = editText.getText();
                        action1.call(remarkModify);
                    }
                });
    }

    @Override
    public void showOrderCancel(String title, List<String> reasonList, String orderId, Action2<String, String> cancelAction) {
        // Delegates to operationView, which exists only after initView; before that the call is
        // dropped.
        if (operationView != null) {
            operationView.showOrderCancel(title, reasonList, orderId, cancelAction);
        }
    }

    @Override
    public void showConfirmDelivery(Action0 action) {
        if (operationView != null) {
            operationView.showConfirmDelivery(action);
        }
    }

    @Override
    public void refresh() {
        // Reloads through the recycler view, the same path the tab bus event uses.
        mRecyclerView.refresh();
    }
}
