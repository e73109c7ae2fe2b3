/*
 * Exercises the community home page and the pages it leads to for the base class's signed-in user
 * and neighbours. Each test opens community/home, clicks a container view on the current fragment,
 * waits with idle, and reads the page's texts.
 */
package cn.lorlarix.platform.user;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lorlarix.platform.R;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My community's page, its members and the hot communities.
 */
public class CommunityTest extends UserAppTest {

    @Test
    public void myCommunityPageLeadsToTheHotCommunities() {
        openPage("community/home", null);
        // pageTexts comes back in view order, so the member count is read as the text right after
        // the 小区成员 label.
        List<String> shown = pageTexts();
        assertTrue(shown.contains("湖滨公寓"));
        // both neighbours are members
        assertEquals("2", shown.get(shown.indexOf("小区成员") + 1));

        topFragment().getView().findViewById(R.id.yl_layout_hot_comm_container).performClick();
        idle();
        shown = pageTexts();
        assertTrue(shown.contains("热门小区"));
        assertTrue(shown.contains("西湖花园"));
    }

    @Test
    public void theMembersAreRankedAndCanBeSearched() {
        openPage("community/home", null);
        // The members container opens the ranking page, which lists members by name.
        topFragment().getView().findViewById(R.id.yl_layout_user_container).performClick();
        idle();
        List<String> shown = pageTexts();
        assertTrue(shown.contains("热心邻居排行榜"));
        assertTrue(shown.contains("小李"));

        ((EditText) topFragment().getView().findViewById(R.id.yl_et_search)).setText("小李");
        // No search key is pressed: setting the text alone filters, and after idle only 小李 may
        // remain.
        idle();
        shown = pageTexts();
        assertTrue(shown.contains("小李"));
        assertFalse(shown.contains("老王"));
    }

    @Test
    public void aNewCoverIsPickedCutAndUploaded() throws Exception {
        // keepOnePhoto puts one photo in the album before the page opens; the tests pick it as the
        // grid's child at index 1.
        keepOnePhoto();
        openPage("community/home", null);
        topFragment().getView().findViewById(R.id.yl_iv_apart_image).performClick();
        idle();
        clickText("更换小区封面");
        RecyclerView grid = (RecyclerView) topFragment().getView().findViewById(R.id.yl_gv_photo_albums);
        grid.getChildAt(1).performClick();
        idle();
        // 使用 accepts the cut picture and 确定 confirms the upload.
        clickText("使用");
        clickText("确定");

        JSONObject cover = server.store().find("communityCovers", "commId", "1001");
        assertEquals(me.getString("userId"), cover.getString("userId"));
        // The cover row keeps the uploaded http URL, not a local file path.
        assertTrue(cover.getString("imgURL").startsWith("http://"));
    }
}
