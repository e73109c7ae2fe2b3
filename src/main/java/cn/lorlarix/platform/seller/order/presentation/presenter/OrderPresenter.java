/*
 * Contracts between order presenters and their views. The shared part supplies status text, colour
 * and one action label with its handler, and the view shows dialogs and can reload itself. Item
 * presenters add buyer contact and seller remarks; detail presenters load one order by ID and hand
 * the view an OrderUIModel. Views get Action callbacks to run rather than calling requests
 * themselves.
 */
package cn.lorlarix.platform.seller.order.presentation.presenter;

import android.util.Pair;

import cn.lorlarix.platform.seller.order.presentation.model.OrderUIModel;
import cn.lorlarix.sdk.app.presentation.presenter.BasePresenter;
import cn.lorlarix.sdk.app.presentation.ui.base.BasePageView;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public interface OrderPresenter extends BasePresenter {
  void attach(OrderView view);
  String actionText();
  void operationAction();
  int statusTextColor();
  String statusText();

  public interface OrderView extends BasePageView {
    void showConfirmDelivery(Action0 confirmDeliverAction);
    /**
     * The view calls cancelOrderAction with the order ID and the reason the user picked.
     */
    void showOrderCancel(String title, List<String> reasonList, String orderID,
      Action2<String, String> cancelOrderAction);
    void refresh();
  }

  public interface OrderItemPresenter extends OrderPresenter {
    void contactCustomer(String userId, String userName, String userPhone, boolean isOutSide);
    void remark(String orderID, String remark);
    String getPageName();

    public interface OrderItemView extends OrderView {
      void showContactBuyerView(List<Pair<String, Action0>> contactBuyerActions);
      void showRemarkView(String remark, Action1<String> submitRemarkAction);
    }
  }

  public interface OrderDetailPresenter extends OrderPresenter {
    void initOrderData(String orderID);
    String getPageName();

    public interface OrderDetailView extends OrderView {
      void renderUI(OrderUIModel orderUIModel);
      void initView();
    }
  }
}
