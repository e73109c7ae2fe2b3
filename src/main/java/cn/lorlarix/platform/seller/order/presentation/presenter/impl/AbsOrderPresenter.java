/*
 * Base presenter that keeps one attached view and runs the server calls behind order actions:
 * loading a detail, confirming delivery, fetching cancel reasons and cancelling, and saving a
 * seller remark. Each request shows progress through the view, posts through Sdk.http() and
 * reports by toast or view call in its callback. Steps that need user input go through the view
 * first: the presenter hands it an Action whose call sends the request, so the dialog decides
 * whether the request happens. attach must run before any action; onDetach clears the view, and
 * callbacks with a null check then leave it alone. Status text and colour are left to subclasses.
 */
package cn.lorlarix.platform.seller.order.presentation.presenter.impl;

import android.util.Pair;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.seller.order.data.api.CancelOrder;
import cn.lorlarix.platform.seller.order.data.api.CancelOrderReasonList;
import cn.lorlarix.platform.seller.order.data.api.ConfirmDeliverOrder;
import cn.lorlarix.platform.seller.order.data.api.GetOrderDetail;
import cn.lorlarix.platform.seller.order.data.api.SaveOrderRemark;
import cn.lorlarix.platform.seller.order.model.OrderDetail;
import cn.lorlarix.platform.seller.order.presentation.model.OrderUIModel;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.platform.user.proxy.UserProxy;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public abstract class AbsOrderPresenter implements OrderPresenter.OrderDetailPresenter,
  OrderPresenter.OrderItemPresenter {
  /**
   * Set by attach and cleared by onDetach; every request reports through it, so it must be
   * attached before an action starts.
   */
  private OrderView orderView;
  /**
   * Starts as an empty model and is replaced with the parsed detail on each successful load.
   */
  private OrderUIModel orderUIModel = new OrderUIModel();

  @Override
  public void attach(OrderView view) {
    this.orderView = view;
  }

  @Override
  public void initOrderData(final String orderID) {
    // Only a detail view can render a loaded order; with an item view or no view at all, nothing
    // is requested.
    if (orderView instanceof OrderDetailView) {
      // The cast view is captured for the callbacks and stays usable after onDetach, so the
      // orderView checks below are what tell whether the page is still attached.
      final OrderDetailView mOrderDetailView = (OrderDetailView) orderView;
      GetOrderDetail.Request params = new GetOrderDetail.Request(orderID);
      Sdk.http().post(params, new Callback.CommonCallback<GetOrderDetail.Response>() {
        @Override
        public void onSuccess(GetOrderDetail.Response response) {
          List<GetOrderDetail.Data> dataList = response.getData();
          // Only the first element is used. An empty list renders nothing, and the progress is
          // still dismissed in onFinished.
          // A page left before the answer has no views to render into.
          if (!CheckerUtils.isNullOrEmpty(dataList) && orderView != null) {
            OrderDetail orderDetail = dataList.get(0).getOrderDetail();
            orderUIModel = OrderUIModel.readFromOrder(orderDetail);
            mOrderDetailView.renderUI(orderUIModel);
          }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
          ToastUtil.show(throwable.getMessage());
          if (orderView != null) {
            // Rendering with null instead of skipping renderUI gives the detail view a call on
            // failure as well as on success.
            mOrderDetailView.renderUI(null);
          }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
        }

        @Override
        public void onFinished() {
          mOrderDetailView.dismissProgress();
        }
      });
    }
  }

  @Override
  public void operationAction() {
  }

  @Override
  public void contactCustomer(final String userId, final String userName, final String userPhone, final boolean isOutSide) {
    // Contact options exist only for item views; with any other view this does nothing.
    if (orderView instanceof OrderItemView) {
      OrderItemView orderItemView = (OrderItemView) orderView;
      // Three labelled actions in this order: phone call, chat with the buyer, text message. Each
      // runs only when the view calls it.
      List<Pair<String, Action0>> actionList = new ArrayList<Pair<String, Action0>>();
      actionList.add(new Pair<String, Action0>("拨打电话", new Action0() {
        @Override
        public void call() {
          UserProxy.INSTANCE.callUser(userPhone);
        }
      }));
      actionList.add(new Pair<String, Action0>("私聊买家", new Action0() {
        @Override
        public void call() {
          // Only the chat option is tracked, tagged with the page name read from the attached view
          // at tap time.
          Tracker.onControlEvent("im", getPageName());
          UserProxy.INSTANCE.chatUser(userId, userName, isOutSide);
        }
      }));
      actionList.add(new Pair<String, Action0>("发送短信", new Action0() {
        @Override
        public void call() {
          UserProxy.INSTANCE.smsUser(userPhone, "");
        }
      }));
      orderItemView.showContactBuyerView(actionList);
    }
  }

  /**
   * Reached only through the Action that showConfirmDeliver hands to the view.
   */
  private void confirmDeliveryRequest(String orderID) {
    getOrderView().showProgress();
    ConfirmDeliverOrder.Request params = new ConfirmDeliverOrder.Request();
    params.setOrderID(orderID);
    Sdk.http().post(params, new Callback.CommonCallback<ConfirmDeliverOrder.Response>() {
      @Override
      public void onSuccess(ConfirmDeliverOrder.Response response) {
        // Stays false when the data list is empty, so a reply without data shows the failure
        // toast.
        boolean result = false;
        List<ConfirmDeliverOrder.Data> dataList = response.getData();
        if (!CheckerUtils.isNullOrEmpty(dataList)) {
          result = dataList.get(0).isResult();
          // Refreshes only on a true result while a view is still attached; the toast below is
          // shown in both cases.
          if (result && getOrderView() != null) {
            getOrderView().refresh();
          }
        }
        ToastUtil.show(result ? "确认成功" : "确认失败");
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        ToastUtil.show(throwable.getMessage());
      }

      @Override
      public void onCancelled(Callback.CancelledException e) {
      }

      @Override
      public void onFinished() {
        if (getOrderView() != null) {
          getOrderView().dismissProgress();
        }
      }
    });
  }

  /**
   * Nothing is sent here; the request goes out only if the view runs the action.
   */
  protected void showConfirmDeliver(final String orderID) {
    Action0 action = new Action0() {
      @Override
      public void call() {
        confirmDeliveryRequest(orderID);
      }
    };
    getOrderView().showConfirmDelivery(action);
  }

  /**
   * First step of cancelling: fetch the reason list and let the view show it. The cancel itself is
   * sent only when the view calls the Action2 with a chosen reason.
   */
  protected void requestCancelOrder(final String orderID, final String buyerName) {
    getOrderView().showProgress();
    CancelOrderReasonList.Request params = new CancelOrderReasonList.Request();
    Sdk.http().post(params, new Callback.CommonCallback<CancelOrderReasonList.Response>() {
      @Override
      public void onSuccess(CancelOrderReasonList.Response response) {
        List<CancelOrderReasonList.Data> dataList = response.getData();
        Action2<String, String> cancelAction = new Action2<String, String>() {
          @Override
          public void call(String orderID, String cancelReason) {
            // Uses the order ID the view passes back; this parameter shadows the orderID given to
            // requestCancelOrder.
            cancelOrder(orderID, cancelReason);
          }
        };
        // Only the first data entry's reasons are used; with an empty list or no attached view, no
        // dialog appears.
        if (!CheckerUtils.isNullOrEmpty(dataList) && getOrderView() != null) {
          CancelOrderReasonList.Data data = dataList.get(0);
          List<String> reasonList = data.getReasonList();
          // The title quotes the buyer name; a null name is concatenated as the text "null".
          getOrderView().showOrderCancel("请你选择拒绝\"" + buyerName + "\"的原因", reasonList, orderID, cancelAction);
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        ToastUtil.show(throwable.getMessage());
      }

      @Override
      public void onCancelled(Callback.CancelledException e) {
      }

      @Override
      public void onFinished() {
        if (getOrderView() != null) {
          getOrderView().dismissProgress();
        }
      }
    });
  }

  @Override
  public void remark(final String orderID, String remark) {
    if (orderView instanceof OrderItemView) {
      OrderItemView orderItemView = (OrderItemView) orderView;
      Action1<String> action1 = new Action1<String>() {
                  @Override
                  public void call(String s) {
                    requestRemark(orderID, s);
                  }
      };
      orderItemView.showRemarkView(remark, action1);
    }
  }

  private void requestRemark(String orderID, String remark) {
    getOrderView().showProgress();
    SaveOrderRemark.Request params = new SaveOrderRemark.Request();
    params.setOrderID(orderID);
    params.setSellerRemark(remark);
    Sdk.http().post(params, new Callback.CommonCallback<SaveOrderRemark.Response>() {
      @Override
      public void onSuccess(SaveOrderRemark.Response response) {
        // With an empty data list no toast is shown; only a reply with a first entry reports
        // success or failure.
        if (!CheckerUtils.isNullOrEmpty(response.getData())) {
          boolean result = response.getData().get(0).isResult();
          if (result) {
            ToastUtil.show("保存成功");
            getOrderView().refresh();
          } else {
            ToastUtil.show("保存失败");
          }
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        ToastUtil.show(throwable.getMessage());
      }

      @Override
      public void onCancelled(Callback.CancelledException e) {
      }

      @Override
      public void onFinished() {
        getOrderView().dismissProgress();
      }
    });
  }

  /**
   * Reached only from the Action2 built in requestCancelOrder, with the reason the user picked.
   */
  private void cancelOrder(String orderID, String cancelReason) {
    getOrderView().showProgress();
    CancelOrder.Request params = new CancelOrder.Request(orderID, cancelReason);
    Sdk.http().post(params, new Callback.CommonCallback<CancelOrder.Response>() {
      @Override
      public void onSuccess(CancelOrder.Response response) {
        // Success is reported without reading the response body.
        ToastUtil.show("取消成功");
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        ToastUtil.show(throwable.getMessage());
      }

      @Override
      public void onCancelled(Callback.CancelledException e) {
      }

      @Override
      public void onFinished() {
        // Both the dismiss and the refresh sit in onFinished rather than onSuccess; with no
        // attached view neither one runs.
        if (getOrderView() == null) {
          return;
        }
        getOrderView().dismissProgress();
        getOrderView().refresh();
      }
    });
  }

  protected OrderView getOrderView() {
    return orderView;
  }

  @Override
  public String actionText() {
    return "";
  }

  @Override
  public void onDetach() {
    orderView = null;
  }

  @Override
  public String getPageName() {
    return orderView.getPageName();
  }
}
