/*
 * Checks the seller's income page and its pending and payout lists against the sums and orders the
 * test server returns for the signed-in seller. Each test opens the page afresh and drills down by
 * tapping the shown amounts.
 */
package cn.lorlarix.platform.shop;

import org.junit.Test;

public class IncomeTest extends ShopAppTest {

    @Test
    public void showsTheServersSums() {
        signInSeller();
        openPage("myshop/income", null);
        assertShows("我的收入");
        assertShows("25.00");
        assertShows("1笔订单待结算");
        assertShows("165.50");
        assertShows("已打款1次");
    }

    @Test
    public void listsThePendingOrders() {
        signInSeller();
        openPage("myshop/income", null);
        // Tapping the pending amount opens the list of orders awaiting settlement.
        clickText("25.00");
        assertShows("待结算");
        assertShows("1笔订单");
        assertShows("共25.00元");
        assertShows("小区门口李叔");
        assertShows("200g x 1");
    }

    @Test
    public void tappingTheEndOfThePendingOrdersKeepsTheList() {
        signInSeller();
        openPage("myshop/income", null);
        clickText("25.00");
        // Tapping the list's end marker must keep the list as it was: the order and the marker
        // still show.
        clickText("--  The End  --");
        assertShows("小区门口李叔");
        assertShows("--  The End  --");
    }

    @Test
    public void listsThePayoutsAndTheirOrders() {
        signInSeller();
        openPage("myshop/income", null);
        clickText("165.50");
        assertShows("打款时间 2017-03-03");
        assertShows("共165.50元");
        assertShows("2笔订单");

        // Tapping a payout row opens the orders settled by that payout.
        clickText("打款时间 2017-03-03");
        assertShows("已结算");
        assertShows("已于2017-03-03打入您的支付宝账户");
        assertShows("蔓越莓蛋糕");
        assertShows("隔壁张阿姨");
    }
}
