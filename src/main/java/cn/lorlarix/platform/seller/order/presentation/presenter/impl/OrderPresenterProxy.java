/*
 * Presenter for an order card or detail page that builds a status-specific presenter for each
 * order and forwards status text, colour and action label to it. changeOrderItem must run first,
 * because currentPresenter is null until then. It picks an anonymous AbsOrderPresenter by the
 * order's status code, attaches the proxy's own view to it and returns it. operationAction is not
 * forwarded, so the action runs only on the returned presenter. onDetach clears the proxy and the
 * current status presenter.
 */
package cn.lorlarix.platform.seller.order.presentation.presenter.impl;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.model.Order;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.track.Tracker;

public class OrderPresenterProxy extends AbsOrderPresenter {

  /**
   * Replaced on each changeOrderItem call, so it always reflects the last order given.
   */
  private OrderDetailPresenter currentPresenter;

  public OrderPresenterProxy(final OrderView view) {
    super();
    // Attached here so status presenters created later can share the same view.
    attach(view);
  }

  public OrderPresenter changeOrderItem(final Order order) {
    // REFUNDING, REFUNDED, REFUND_FAIL and any code outside the constants have no case and fall to
    // the default presenter.
    switch (order.getOrderStatus()) {
      case Order.UN_PAY:
        // Unpaid orders are the only status with a cancel action; it fetches the reasons and names
        // the buyer in the dialog title.
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_cd6456);
          }

          @Override
          public String statusText() {
            return "待付款";
          }

          @Override
          public String actionText() {
            return "关闭订单";
          }

          @Override
          public void operationAction() {
            Tracker.onControlEvent("ordercancel", getPageName());
            // The order is captured by the anonymous class, so its ID and buyer name are read when
            // the action runs, not when the presenter is built.
            requestCancelOrder(order.getOrderID(), order.getBuyerName());
          }
        };
        break;
      case Order.PAYED:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_67c4a5);
          }

          @Override
          public String statusText() {
            // The same status gets different labels for service and goods orders; the commodity
            // type is read on every call.
            return order.getCommodityType() == Order.SERVICE_TYPE ? "已服务" : "已发货";
          }
        };
        break;
      case Order.EVALUATE:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_5cb3e6);
          }

          @Override
          public String statusText() {
            return "待评价";
          }
        };
        break;
      case Order.CANCELED:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_36363d);
          }

          @Override
          public String statusText() {
            return "已取消";
          }
        };
        break;
      case Order.FINISHED:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_36363d);
          }

          @Override
          public String statusText() {
            return "已评价";
          }
        };
        break;
      case Order.FAILED:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_36363d);
          }

          @Override
          public String statusText() {
            return "已关闭";
          }
        };
        break;
      // Only orders awaiting delivery offer confirmation; the label and the tracked event both
      // depend on whether the commodity is a service.
      case Order.UN_DELIVERY:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_67c4a5);
          }

          @Override
          public String statusText() {
            return order.getCommodityType() == Order.SERVICE_TYPE ? "待服务" : "待发货";
          }

          @Override
          public String actionText() {
            return order.getCommodityType() == Order.SERVICE_TYPE ? "确认服务" : "确认发货";
          }

          @Override
          public void operationAction() {
            if (order.getCommodityType() == Order.SERVICE_TYPE) {
              Tracker.onControlEvent("orderservice", getPageName());
            } else {
              Tracker.onControlEvent("orderdeliver", getPageName());
            }
            // The request goes through the view's confirmation dialog first; see
            // showConfirmDeliver.
            showConfirmDeliver(order.getOrderID());
          }
        };
        break;
      default:
        currentPresenter = new AbsOrderPresenter() {
          @Override
          public int statusTextColor() {
            return Sdk.resource().getColor(R.color.c_747474);
          }

          @Override
          public String statusText() {
            return "未知";
          }
        };
        break;
    }
    // Shares the proxy's view so the new presenter's requests and dialogs reach the same screen.
    // It is returned so the caller can run its operationAction.
    currentPresenter.attach(getOrderView());
    return currentPresenter;
  }

  /**
   * These three getters need changeOrderItem to have run; before that currentPresenter is null.
   */
  @Override
  public int statusTextColor() {
    return currentPresenter.statusTextColor();
  }

  @Override
  public String statusText() {
    return currentPresenter.statusText();
  }

  @Override
  public String actionText() {
    return currentPresenter.actionText();
  }

  @Override
  public void onDetach() {
    // Clears the proxy's view and the current status presenter's view, so neither reports to a
    // detached page.
    super.onDetach();
    if (currentPresenter != null) {
      currentPresenter.onDetach();
    }
  }
}
