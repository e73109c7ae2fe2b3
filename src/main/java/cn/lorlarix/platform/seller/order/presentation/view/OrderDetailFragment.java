/*
 * Shows one order's detail page. The order id comes from the fragment arguments, and refresh()
 * shows the loading state and asks OrderPresenterProxy to load that order. renderUI takes the
 * OrderUIModel it is given and the presenter the proxy picks for it, and passes each part of the
 * model to its holder together with that presenter. The bottom action bar is shown only when the
 * presenter supplies action text. Cancel and delivery confirmations go to an OrderOperationView
 * created in initView, and the proxy is detached when the view is destroyed.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.presentation.model.OrderUIModel;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.platform.seller.order.presentation.presenter.impl.OrderPresenterProxy;
import cn.lorlarix.platform.seller.order.presentation.view.viewholder.OrderCommodityViewHolder;
import cn.lorlarix.platform.seller.order.presentation.view.viewholder.OrderInfoViewHolder;
import cn.lorlarix.platform.seller.order.presentation.view.viewholder.OrderUserViewHolder;
import cn.lorlarix.platform.seller.order.presentation.view.viewholder.StubViewHolder;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action2;

/**
 * 订单详情
 */
@ContentView(R.layout.yl_order_detail)
public class OrderDetailFragment extends PageFragment implements OrderPresenter.OrderDetailPresenter.OrderDetailView {

    @BindView(R.id.order_user_info_view)
    ViewStub order_user_info_view;
    @BindView(R.id.order_commodity_view)
    ViewStub order_commodity_view;
    @BindView(R.id.order_info_view)
    ViewStub order_info_view;
    @BindView(R.id.bottom_text)
    TextView bottom_text;
    @BindView(R.id.bottom_layout)
    View bottom_layout;

    /**
     * Set only from the "id" argument in onCreate; when it is missing or empty, onViewCreated pops
     * the page instead of loading anything.
     */
    private String orderId;
    private OrderOperationView operationView;
    /**
     * Assigned in renderUI from the proxy's answer for the current model; bottomClick calls
     * operationAction on it.
     */
    private OrderPresenter.OrderDetailPresenter presenter;

    /**
     * Each StubViewHolder wraps a concrete view holder; build is called on its ViewStub in
     * initView, before any render from renderUI.
     */
    private StubViewHolder<OrderUIModel.OrderUserModel> userInfoHolder =
            new StubViewHolder<>(new OrderUserViewHolder());
    private StubViewHolder<OrderUIModel.OrderCommodityModel> commodityHolder =
            new StubViewHolder<>(new OrderCommodityViewHolder());
    private StubViewHolder<OrderUIModel.OrderInfoModel> infoHolder =
            new StubViewHolder<>(new OrderInfoViewHolder());

    /**
     * Receives this fragment as its view, and is detached in onDestroyView.
     */
    private OrderPresenterProxy presenterProxy = new OrderPresenterProxy(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null && data.containsKey("id")) {
            this.orderId = data.getString("id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an order id there is nothing to request, so no views are built and no load
        // starts.
        if (TextUtils.isEmpty(orderId)) {
            popToBack();
        } else {
            initView();
            refresh();
        }
    }

    //---初始化界面
    @Override
    public void initView() {
        setTitle("订单详情");
        userInfoHolder.build(order_user_info_view);
        commodityHolder.build(order_commodity_view);
        infoHolder.build(order_info_view);

        // Needs the attached activity, so it is created here rather than at field initialisation;
        // until then the show* methods below drop their dialog.
        operationView = new OrderOperationView(getAttachedActivity());

        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                // 3: error page, tap to retry
                if (state == 3) {
                    refresh();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void renderUI(OrderUIModel orderUIModel) {
        // A null model counts as a failed load and shows the error page, whose tap handler set in
        // initView calls refresh again.
        if (orderUIModel == null) {
            getPageTools().show(PageTool.STATE_ERROR);
        } else {
            getPageTools().hide();
            // The proxy chooses a presenter for this model; only an OrderDetailPresenter is used,
            // and any other result leaves the holders and bottom bar as they were, with the page
            // state already hidden.
            OrderPresenter orderPresenter = presenterProxy.changeOrderItem(orderUIModel);
            if (orderPresenter instanceof OrderPresenter.OrderDetailPresenter) {
                presenter = (OrderPresenter.OrderDetailPresenter) orderPresenter;
                infoHolder.render(orderUIModel.orderInfoModel, presenter);
                userInfoHolder.render(orderUIModel.orderUserModel, presenter);
                commodityHolder.render(orderUIModel.orderCommodityModel, presenter);

                // Empty action text means the order has no bottom operation, so the whole bar is
                // removed; otherwise the text is shown and tapping it runs
                // presenter.operationAction().
                if (TextUtils.isEmpty(presenter.actionText())) {
                    bottom_layout.setVisibility(View.GONE);
                } else {
                    bottom_layout.setVisibility(View.VISIBLE);
                    bottom_text.setText(presenter.actionText());
                }
            }
        }
    }

    @OnClick(R.id.bottom_text)
    void bottomClick() {
        presenter.operationAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the views are torn down before the proxy is told to
        // let go of this fragment.
        presenterProxy.onDetach();
    }

    @Override
    public void showOrderCancel(String title, List<String> reasonList, String orderId, Action2<String, String> cancelAction) {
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
        // The loading state goes up first; renderUI later replaces it with the content or with the
        // error page.
        getPageTools().show(PageTool.STATE_LOADING);
        presenterProxy.initOrderData(orderId);
    }
}
