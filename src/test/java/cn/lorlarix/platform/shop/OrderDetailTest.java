/*
 * Opens the detail page of the seeded order "90101" as its seller and confirms delivery from it,
 * once waiting on the page and once leaving before the reply arrives; both check the stored order
 * status afterwards.
 */
package cn.lorlarix.platform.shop;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrderDetailTest extends ShopAppTest {

    @Test
    public void showsTheOrderAndConfirmsDelivery() {
        signInSeller();
        Bundle args = new Bundle();
        args.putString("id", "90101");
        openPage("myshop/order/detail", args);
        assertShows("订单详情");
        assertShows("楼下小王");
        assertShows("待发货");
        assertShows("25.00元 x 2");
        assertShows("(含运费: 5.00元)");
        assertShows("订单编号：90101");

        clickText("确认发货");
        clickDialog("确定");
        // After confirming, the stored status is 1 and the page no longer offers the confirm
        // button.
        assertEquals(1, order("90101").getIntValue("orderStatus"));
        assertShows("已发货");
        assertNotShows("确认发货");
    }

    @Test
    public void leavesThePageWhileDeliveryIsConfirmed() {
        signInSeller();
        Bundle args = new Bundle();
        args.putString("id", "90101");
        openPage("myshop/order/detail", args);
        clickText("确认发货");
        View ok = find("确定");
        // The click listener is looked for on the "确定" text view and then on each ancestor,
        // stopping at the first that has one.
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        // the seller goes back before the answer comes
        ok.performClick();
        // Going back right after the click, with no idle in between, checks that the request still
        // completes: status 1 and the success toast.
        back();
        assertEquals(1, order("90101").getIntValue("orderStatus"));
        assertEquals("确认成功", toast());
    }
}
