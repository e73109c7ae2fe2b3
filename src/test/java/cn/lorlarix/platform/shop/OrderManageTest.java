/*
 * Walks the seller's order management page: opening it must clear the order red-key text, then an
 * order in the undelivered tab is confirmed and an unpaid one closed with a reason, each followed
 * into its new tab. The helpers find a tab's list fragment among the top page's child fragments,
 * select tabs by their text, and pick an item in the latest list dialog.
 */
package cn.lorlarix.platform.shop;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.seller.order.presentation.view.YlOrderListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderManageTest extends ShopAppTest {

    @Test
    public void confirmsDeliveryAndClosesAnUnpaidOrderWithAReason() {
        signInSeller();
        // the seller's order dot comes from the server; opening the orders clears it
        assertEquals("1笔新订单", RedKeyManager.INSTANCE.getOrderRedKey());
        openPage("myshop/order/manage", null);
        assertEquals("", RedKeyManager.INSTANCE.getOrderRedKey());
        assertShows("待发货");
        assertShows("待付款");

        // 待发货: the cookie order is confirmed and leaves the tab
        assertNotNull(findText(list("undelivered"), "楼下小王"));
        // Searches and clicks are scoped to one tab's list view, because the other tabs' lists are
        // child fragments of the same page and can show the same texts.
        click(list("undelivered"), "确认发货");
        clickDialog("确定");
        assertEquals(1, order("90101").getIntValue("orderStatus"));
        assertEquals("确认成功", toast());
        assertNull(findText(list("undelivered"), "楼下小王"));
        tab("已发货");
        assertNotNull(findText(list("delivered"), "楼下小王"));

        // 待付款: the seller closes the order, picking one of the server's reasons
        tab("待付款");
        click(list("unpaid"), "关闭订单");
        chooseReason("商品已经卖完了");
        // Closing stores status 4 and the chosen reason in cancelReason on order "90102".
        assertEquals(4, order("90102").getIntValue("orderStatus"));
        assertEquals("商品已经卖完了", order("90102").getString("cancelReason"));
        tab("已关闭");
        assertNotNull(findText(list("closed"), "隔壁张阿姨"));
    }

    /** The list page of one tab. */
    private View list(String listType) {
        for (Fragment f : topFragment().getChildFragmentManager().getFragments()) {
            // Matches by the fragment's order type string, such as "undelivered", not by the tab
            // title.
            if (f instanceof YlOrderListFragment && listType.equals(((YlOrderListFragment) f).getOrderType())) {
                return f.getView();
            }
        }
        throw new AssertionError("no list " + listType);
    }

    private void tab(String name) {
        TabLayout tabs = (TabLayout) find(R.id.tab_order);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab text is a CharSequence, so it is compared as a string; selecting and then idling
            // lets the chosen tab's list load.
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Picks an item of the list dialog shown last. */
    private void chooseReason(String reason) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // Adapter items are compared with equals, so a match needs the items to be the reason
            // strings themselves.
            if (reason.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no reason " + reason);
    }

    private void click(View in, String text) {
        View v = findText(in, text);
        // Fails with the missing text rather than a null pointer when the text is not in that
        // view.
        assertNotNull("no " + text, v);
        v.performClick();
        idle();
    }
}
