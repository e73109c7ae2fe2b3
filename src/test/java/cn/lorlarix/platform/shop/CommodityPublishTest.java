/*
 * Drives the seller's goods publishing and editing pages end to end against the test server's
 * store, then checks the stored commodity rows. The publish test walks the category step, hands
 * the form an album result directly, submits once without a price to see it refused, then
 * completes and confirms. The edit tests seed a commodity with storeCommodity and open the second
 * step with its id. The private helpers find form rows inside the recycler list by scrolling,
 * because rows only exist as views once laid out.
 */
package cn.lorlarix.platform.shop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.presentation.impl.CommodityFormPresenterImpl;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioManageFragment;
import cn.lorlarix.sdk.Sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommodityPublishTest extends ShopAppTest {

    @Test
    public void publishesACommodityInTwoSteps() throws Exception {
        signInSeller();
        // The studio management page starts with a goods count of zero, which the end of the test
        // compares against a count of one.
        openPage("studio/manager", null);
        assertShows("0件商品");
        clickText("商品管理");
        // the shop's goods page (web) opens the first step
        Sdk.protocol().openPage("lorlarix://pagehost/commodity/publish/stepFirst");
        idle();
        clickText("美食");
        // Picks a sub-category in the category grid; it is later stored as "12" in subCategoryIds.
        clickItem(R.id.yl_gv_categories, "烘焙甜点");
        clickText("下一步");
        assertTrue(topFragment() instanceof CommodityFormFragment);

        // the album hands back one picture for the cover
        Bundle picked = new Bundle();
        ArrayList<String> images = new ArrayList<String>();
        images.add(picture().getAbsolutePath());
        picked.putStringArrayList("images", images);
        ((CommodityFormFragment) topFragment()).onFragmentResult(CommodityFormPresenterImpl.REQUEST_ALBUM_FOR_MAIN_PIC, Activity.RESULT_OK, picked);
        idle();
        input(R.id.yl_commodity_title, R.id.yl_input_right_content, "手工曲奇");
        input(R.id.yl_commodity_specification, R.id.yl_input_right_content, "200g");
        input(R.id.yl_commodity_stock, R.id.yl_input_right_content, "20");
        clickText("上门自提");
        ((EditText) row("上门自提").findViewById(R.id.yl_input_bottom_content)).setText("3号楼1单元");
        ((EditText) inList(R.id.text_intro_text)).setText("黄油和低筋面粉，现烤现卖");

        // Submitting with the price empty must show the price prompt toast and leave the
        // commodities table empty.
        clickText("提交");
        assertEquals("请填写价格", toast());
        assertTrue(server.store().table("commodities").isEmpty());

        input(R.id.yl_commodity_price, R.id.yl_input_right_content, "25.5");
        clickText("提交");
        // The second submit asks for confirmation in a dialog, and only after "确定" is the
        // commodity stored.
        clickDialog("确定");

        assertEquals(1, server.store().table("commodities").size());
        JSONObject saved = server.store().table("commodities").get(0);
        assertEquals(SELLER, saved.getString("userId"));
        assertEquals("手工曲奇", saved.getString("title"));
        // The price stays the typed string "25.5", and the stock 20 becomes the specification's
        // "left" count.
        assertEquals("25.5", saved.getJSONArray("specifications").getJSONObject(0).getString("price"));
        assertEquals(20, saved.getJSONArray("specifications").getJSONObject(0).getIntValue("left"));
        assertEquals("12", saved.getJSONArray("subCategoryIds").getString(0));
        // The picked local file must have been uploaded, leaving an http URL in place of the file
        // path.
        assertTrue(saved.getJSONArray("headPictures").getJSONObject(0).getString("url").startsWith("http"));
        assertEquals("3号楼1单元", saved.getJSONArray("deliveryTypes").getJSONObject(0).getString("text"));
        // Publishing also adds a studio activity whose id equals the commodity id and whose name
        // is the title.
        assertEquals("手工曲奇", server.store().find("studioActivities", "id", saved.getString("id")).getString("activityName"));
        // the publish pages and the goods page are closed, back on the shop management page
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(topFragment() instanceof YlStudioManageFragment);
        // The management page now counts the one new commodity.
        assertShows("1件商品");
    }

    @Test
    public void editsAPublishedCommodity() throws Exception {
        signInSeller();
        // Seeds a commodity at price "25" so the form opens prefilled.
        String id = storeCommodity("25");

        Bundle args = new Bundle();
        args.putString("id", id);
        openPage("commodity/publish/stepSecond", args);
        // The stored description "200g" fills the specification row, which shows the form loaded
        // the commodity by its id.
        assertEquals("200g", ((EditText) inList(R.id.yl_commodity_specification).findViewById(R.id.yl_input_right_content)).getText().toString());
        input(R.id.yl_commodity_price, R.id.yl_input_right_content, "28");
        clickText("提交");
        clickDialog("确定");

        // Editing updates the same row: the table still holds one commodity, now at price "28".
        assertEquals(1, server.store().table("commodities").size());
        assertEquals("28", server.store().find("commodities", "id", id).getJSONArray("specifications").getJSONObject(0).getString("price"));
    }

    /** A published commodity of the seller with one specification at this price; its id. */
    private String storeCommodity(String price) {
        // Builds the commodity from a JSON literal with one head picture on the test server, one
        // specification at the given price with 20 left, one pickup delivery type and one text
        // intro; the price is spliced in as a string.
        JSONObject commodity = JSON.parseObject("{\"title\":\"手工曲奇\",\"headPictures\":[{\"url\":\"" + server.baseUrl()
                + "/image/seed/sample.png\",\"width\":\"64\",\"height\":\"64\"}],\"specifications\":[{\"description\":\"200g\","
                + "\"price\":\"" + price + "\",\"left\":20}],\"deliveryTypes\":[{\"type\":\"pickup\",\"title\":\"上门自提\",\"text\":\"3号楼1单元\"}],"
                + "\"commodityIntros\":[{\"type\":\"text\",\"content\":\"现烤现卖\"}],\"subCategoryIds\":[\"12\"],\"categoryIds\":[\"1\"]}");
        commodity.put("userId", SELLER);
        // Inserts under the "id" key and returns the id the store assigned.
        return server.store().insert("commodities", "id", commodity).getString("id");
    }

    /** Types into the edit box inside a form row. */
    private void input(int itemId, int editId, String text) {
        ((EditText) inList(itemId).findViewById(editId)).setText(text);
    }

    /** A view of the form list, scrolling the list until it is laid out. */
    private View inList(int id) {
        // Only rows near the visible part of a RecyclerView have views, so each position is
        // scrolled to and the looper idled before the id is searched.
        RecyclerView list = (RecyclerView) find(R.id.yl_recycler);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            View v = list.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Reaching the end without a match fails with the resource entry name, such as
        // "yl_commodity_price", for a readable message.
        throw new AssertionError("no view " + topActivity().getResources().getResourceEntryName(id));
    }

    /** The delivery row with this title. */
    private View row(String title) {
        View v = findText(page(), title);
        // Climbs from the title's text view until its parent is the LinearLayout with id
        // yl_ll_express_types, returning that container's direct child; the title must sit inside
        // that container.
        while (!(v.getParent() instanceof android.widget.LinearLayout && ((View) v.getParent()).getId() == R.id.yl_ll_express_types)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void priceWithTwoDecimalsKeepsItsIntegerPartEditable() throws Exception {
        signInSeller();
        Bundle args = new Bundle();
        args.putString("id", storeCommodity("12.34"));
        openPage("commodity/publish/stepSecond", args);
        EditText price = (EditText) inList(R.id.yl_commodity_price).findViewById(R.id.yl_input_right_content);
        assertEquals("12.34", price.getText().toString());

        // typed as the keyboard does: a digit before the dot, a digit over a selection, a third decimal
        price.getText().insert(0, "1");
        // A digit inserted before the dot is accepted: "12.34" becomes "112.34".
        assertEquals("112.34", price.getText().toString());
        // Replacing the range 0 to 3, which is "112", with "9" leaves "9.34".
        price.getText().replace(0, 3, "9");
        assertEquals("9.34", price.getText().toString());
        price.getText().append("5");
        // A third decimal is refused, so appending "5" leaves "9.34" unchanged.
        assertEquals("9.34", price.getText().toString());
    }
}
