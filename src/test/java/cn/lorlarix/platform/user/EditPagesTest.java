/*
 * Checks the single-field editors and the tag picker. Each test opens an editor route with the
 * Bundle its calling page would pass, types into the field, confirms with 确定, and reads the new
 * value back. The checks read the signed-in user's row me and the rows inserted here, not fresh
 * lookups. They rely on the store updating those same JSONObject instances.
 */
package cn.lorlarix.platform.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.login.ui.YlLoginSelectTagFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterMySettingFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The editors: address, profile tags, and the name and intro editors as studio and group pages
 * open them.
 */
public class EditPagesTest extends UserAppTest {

    @Test
    public void theAddressEditorSavesBuildingAndDoor() {
        Bundle args = new Bundle();
        args.putString("adressEditorAddress", "湖滨公寓");
        args.putString("adressEditorZone", "3幢");
        args.putString("adressEditorHouse", "101");
        openPage("person/editAddress", args);
        ((EditText) topFragment().getView().findViewById(R.id.yl_et_address_editor_door_num)).setText("502");
        clickText("确定");

        // The zone stays as passed in, and only the house takes the typed door number.
        assertEquals("3幢", me.getString("zone"));
        assertEquals("502", me.getString("house"));
    }

    @Test
    public void aTagPickedOnTheTagPageIsSavedAndShown() {
        openPage("person/edit", null);
        topFragment().getView().findViewById(R.id.yl_view_item_tag).performClick();
        idle();
        pickTag("摄影");
        clickText("确定");

        // The picked tag is saved as a one-element array, and confirming returns to the settings
        // page.
        assertEquals(JSONArray.parseArray("[\"摄影\"]"), me.getJSONArray("tags"));
        assertTrue(topFragment() instanceof YlUserCenterMySettingFragment);
        assertTrue(pageTexts().contains("摄影"));
    }

    @Test
    public void aTagWithASensitiveWordIsRefused() {
        openPage("person/edit", null);
        topFragment().getView().findViewById(R.id.yl_view_item_tag).performClick();
        idle();
        // Takes the path where a tag is typed rather than picked from the grid.
        topFragment().getView().findViewById(R.id.yl_layout_no_tag).performClick();
        idle();
        ((EditText) topFragment().getView().findViewById(R.id.yl_edit_tag)).setText("高利贷");
        topFragment().getView().findViewById(R.id.yl_tv_submit).performClick();
        idle();
        clickText("确定");

        // The toast names the sensitive-word refusal, and the user row gets no tags key at all.
        assertEquals("标签中包含敏感词，请重新选择", ShadowToast.getTextOfLatestToast());
        assertNull(me.get("tags"));
    }

    @Test
    public void aStudioNameAndIntroAreSavedForTheStudio() {
        JSONObject studio = new JSONObject();
        studio.put("userId", me.getString("userId"));
        studio.put("name", "老王木工");
        studio.put("summary", "修桌椅");
        studio.put("tags", JSONArray.parseArray("[\"手工\"]"));
        // insert sets the new id on this same object, which the edits below read and which holds
        // the saved name and intro afterwards.
        server.store().insert("studios", "id", studio);

        // The name and intro editors share one text field, yl_et_text; source picks the table the
        // edit is saved to.
        editAs("studio/name/edit", "studio", studio.getString("id"), "老王家具");
        editAs("studio/sign/edit", "studio", studio.getString("id"), "修桌椅也做书架");

        assertEquals("老王家具", studio.getString("name"));
        assertEquals("修桌椅也做书架", studio.getString("summary"));
    }

    @Test
    public void aGroupNameAndIntroAreSavedForTheGroup() {
        JSONObject group = new JSONObject();
        group.put("createrId", me.getString("userId"));
        group.put("groupName", "跑步群");
        group.put("groupIntro", "早上六点");
        group.put("commId", "1001");
        group.put("tags", JSONArray.parseArray("[\"跑步\"]"));
        server.store().insert("groups", "groupId", group);

        editAs("group/name/edit", "group", group.getString("groupId"), "晨跑群");
        editAs("group/sign/edit", "group", group.getString("groupId"), "早上六点湖边");

        assertEquals("晨跑群", group.getString("groupName"));
        assertEquals("早上六点湖边", group.getString("groupIntro"));
    }

    @Test
    public void theProfessionEditorOpensForAUserWithoutOne() {
        // the edit page hands no profession over before the user's profile has loaded
        Bundle args = new Bundle();
        // Only source is passed, with no current profession, and the editor must still open and
        // save.
        args.putString("source", "person");
        openPage("person/profession/edit", args);
        ((EditText) topFragment().getView().findViewById(R.id.yl_et_text)).setText("木匠");
        clickText("确定");

        assertEquals("木匠", me.getString("profession"));
    }

    /**
     * Opens an editor with what the studio and group edit pages hand it, types and confirms.
     */
    private void editAs(String page, String source, String id, String text) {
        // Chooses the table and the field names by source: studio reads studios by id with name
        // and summary. Any other source reads groups by groupId with groupName and groupIntro.
        JSONObject row = "studio".equals(source) ? server.store().find("studios", "id", id)
                : server.store().find("groups", "groupId", id);
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putString("id", id);
        args.putString("nickName", row.getString("studio".equals(source) ? "name" : "groupName"));
        args.putString("summary", row.getString("studio".equals(source) ? "summary" : "groupIntro"));
        // putStringArrayList takes an ArrayList, so the stored JSON tag list is converted and
        // copied into one.
        args.putStringArrayList("tags", new ArrayList<String>(row.getJSONArray("tags").toJavaList(String.class)));
        openPage(page, args);
        ((EditText) topFragment().getView().findViewById(R.id.yl_et_text)).setText(text);
        clickText("确定");
    }

    /**
     * Scans the tag grid's adapter items by tag name and clicks the first match by position, with
     * a null view and the position as id. If no item matches, it throws AssertionError naming the
     * tag, so the test fails at the pick rather than at a later check.
     */
    private void pickTag(String name) {
        GridView tags = (GridView) topFragment().getView().findViewById(R.id.yl_lable_gv);
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            if (name.equals(((YlLoginSelectTagFragment.ChooseLable) tags.getAdapter().getItem(i)).getData().getTagName())) {
                tags.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }
}
