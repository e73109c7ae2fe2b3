/*
 * Checks, without any page, which action text and status text the order presenter proxy gives for
 * each order status and commodity type. Each check builds a one-order card bean, lets the proxy
 * pick the presenter for it through changeOrderItem, then reads that presenter's text.
 */
package cn.lorlarix.platform.shop;

import cn.lorlarix.platform.seller.order.model.Order;
import cn.lorlarix.platform.seller.order.model.OrderCardBean;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;
import cn.lorlarix.platform.seller.order.presentation.presenter.impl.OrderPresenterProxy;
import cn.lorlarix.platform.seller.order.presentation.view.OrderOperationView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrderActionTest {

    /** Only an unpaid order can be closed and only one waiting for delivery confirmed. */
    @Test
    public void offersTheActionOfEachStatus() {
        OrderPresenterProxy proxy = new OrderPresenterProxy(new OrderOperationView(null));
        assertEquals("关闭订单", action(proxy, Order.UN_PAY, Order.GOODS_TYPE));
        assertEquals("确认发货", action(proxy, Order.UN_DELIVERY, Order.GOODS_TYPE));
        assertEquals("确认服务", action(proxy, Order.UN_DELIVERY, Order.SERVICE_TYPE));
        // Every other status listed here must offer no action, giving an empty string; the message
        // names the failing status number.
        for (int status : new int[]{Order.PAYED, Order.EVALUATE, Order.CANCELED, Order.FAILED, Order.REFUNDING,
                Order.REFUNDED, Order.REFUND_FAIL, Order.FINISHED}) {
            assertEquals("status " + status, "", action(proxy, status, Order.GOODS_TYPE));
        }
        assertEquals("待服务", status(proxy, Order.UN_DELIVERY, Order.SERVICE_TYPE));
        assertEquals("已发货", status(proxy, Order.PAYED, Order.GOODS_TYPE));
        assertEquals("已关闭", status(proxy, Order.FAILED, Order.GOODS_TYPE));
    }

    /**
     * The order id "1" is fixed; only status and commodity type vary between checks.
     */
    private static OrderPresenter presenter(OrderPresenterProxy proxy, int status, int type) {
        OrderCardBean order = new OrderCardBean();
        order.setOrderID("1");
        order.setOrderStatus(status);
        order.setCommodityType(type);
        return proxy.changeOrderItem(order);
    }

    private static String action(OrderPresenterProxy proxy, int status, int type) {
        return presenter(proxy, status, type).actionText();
    }

    private static String status(OrderPresenterProxy proxy, int status, int type) {
        return presenter(proxy, status, type).statusText();
    }
}
