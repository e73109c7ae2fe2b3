/*
 * Drives the user-centre pages against the local server. It covers editing profile rows,
 * following, the fan list's paging, the blacklist, logging out and setting an avatar from a picked
 * picture. Saved results are checked on the `me` row and in store tables. Picture tests first call
 * keepOnePhoto, so the album shows the one PNG that PhotoProvider serves.
 */
package cn.lorlarix.platform.user;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.photo.CutPictureFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The user centre through the app: a signed-in user edits the profile, follows a neighbour, keeps
 * a blacklist and logs out, against the local server.
 */
public class UserCentreTest extends UserAppTest {

    @Test
    public void editingTheNicknameSavesItAndShowsItOnTheEditPage() {
        openPage("person/edit", null);
        editRow(R.id.yl_view_item_name, "王大锤");

        // Confirming in the editor must reach the server, so the change shows up on the stored
        // row.
        assertEquals("王大锤", me.getString("nickName"));
        assertTrue(texts().contains("王大锤"));
    }

    @Test
    public void anEmptyNicknameIsNotSaved() {
        openPage("person/edit", null);
        // A nickname of spaces only must be refused, leaving "老王".
        editRow(R.id.yl_view_item_name, "   ");

        assertEquals("老王", me.getString("nickName"));
    }

    @Test
    public void editingSignProfessionAndEmailSavesThem() {
        openPage("person/edit", null);
        editRow(R.id.yl_view_item_sign, "爱跑步的邻居");
        editRow(R.id.yl_view_item_profession, "木匠");
        editRow(R.id.yl_view_item_email, "wang@example.com");

        assertEquals("爱跑步的邻居", me.getString("userSign"));
        assertEquals("木匠", me.getString("profession"));
        assertEquals("wang@example.com", me.getString("email"));
        List<String> shown = texts();
        assertTrue(shown.contains("爱跑步的邻居"));
        assertTrue(shown.contains("木匠"));
    }

    @Test
    public void followingANeighbourShowsInBothLists() {
        Bundle args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        openPage("person/profile", args);
        assertTrue(texts().contains("小李"));

        // Following from the profile stores a follows row with my uid. The neighbour's fan list
        // then shows me, and my follow list shows her.
        topFragment().getView().findViewById(R.id.yl_tv_attention).performClick();
        idle();
        assertNotNull(server.store().find("follows", "uid", me.getString("userId")));

        args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        openPage("person/fanList", args);
        assertTrue(texts().contains("老王"));

        args = new Bundle();
        args.putString("userId", me.getString("userId"));
        openPage("person/followList", args);
        assertTrue(texts().contains("小李"));
    }

    @Test
    public void twentyFansStayInTheTitleAfterTheEmptyNextPage() {
        for (int i = 1; i <= 20; i++) {
            JSONObject row = new JSONObject();
            // For i from 1 to 20 the phones run from "13900000011" to "13900000030", so each fan
            // is a distinct user.
            row.put("uid", user("139000000" + (10 + i), "粉丝" + i, "0").getString("userId"));
            row.put("followUid", me.getString("userId"));
            server.store().table("follows").add(row);
        }
        Bundle args = new Bundle();
        args.putString("userId", me.getString("userId"));
        openPage("person/fanList", args);
        assertTrue(texts().contains("粉丝 (20)"));

        RecyclerView list = (RecyclerView) topFragment().getView().findViewById(R.id.yl_recycler);
        // After scrolling to the last item, the idle scroll state is sent by hand to start loading
        // the next page. With only 20 fans that page is empty, and the title must still read "粉丝
        // (20)".
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        ((PagingFragment) topFragment()).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        idle();

        assertTrue(texts().contains("粉丝 (20)"));
    }

    @Test
    public void theBlacklistShowsAndRemovesAPerson() {
        JSONObject row = new JSONObject();
        row.put("uid", me.getString("userId"));
        row.put("blackUid", neighbour.getString("userId"));
        server.store().table("blacklist").add(row);

        // No arguments are passed, so the page must show the signed-in user's blacklist.
        openPage("person/blacklist", null);
        assertTrue(texts().contains("小李"));

        clickText("解除");
        assertTrue(server.store().findAll("blacklist", "uid", me.getString("userId")).isEmpty());
    }

    @Test
    public void loggingOutFromSettingsEndsTheSession() {
        openPage("person/settings", null);
        topFragment().getView().findViewById(R.id.yl_btn_setting_menu_exit).performClick();
        idle();
        clickDialog("确定");

        // Logging out must clear the token on the stored row and the local login flag.
        assertNull(me.getString("loginToken"));
        assertFalse(LoginUserPrefs.isLogined());
    }

    @Test
    public void pickingAndCuttingAPictureSetsTheAvatar() throws Exception {
        keepOnePhoto();

        openPage("person/edit", null);
        topFragment().getView().findViewById(R.id.yl_view_item_head).performClick();
        idle();
        RecyclerView grid = (RecyclerView) topFragment().getView().findViewById(R.id.yl_gv_photo_albums);
        grid.getChildAt(1).performClick();
        idle();
        clickText("使用");
        // the cut picture is uploaded, then saved as the avatar
        idleUntil(() -> !me.getString("photoUrl").isEmpty());

        assertTrue(me.getString("photoUrl").startsWith("http://"));
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheCutPage() throws Exception {
        keepOnePhoto();

        openPage("person/edit", null);
        topFragment().getView().findViewById(R.id.yl_view_item_head).performClick();
        idle();
        // the picture is gone by the time it is picked
        assertTrue(PhotoProvider.photo.delete());
        RecyclerView grid = (RecyclerView) topFragment().getView().findViewById(R.id.yl_gv_photo_albums);
        grid.getChildAt(1).performClick();
        idle();

        assertFalse(topFragment() instanceof CutPictureFragment);
    }

    /**
     * Opens the editor behind a row of the edit page, types the text and confirms.
     */
    private void editRow(int rowId, String text) {
        // Opens a row's editor, types into its field and confirms with 确定. The next editRow call
        // expects the edit page back on top afterwards.
        topFragment().getView().findViewById(rowId).performClick();
        idle();
        EditText field = (EditText) topFragment().getView().findViewById(R.id.yl_et_text);
        field.setText(text);
        clickText("确定");
    }
}
