/*
 * Drives the publish flow from the home page and checks both the publish menu and what reaches the
 * server's posts table. Each test signs in, opens home and picks an entry from the publish menu
 * list. It then fills the content field and taps the text 发布. The stored post is looked up using
 * the value signIn returns as the "uid" key.
 */
package cn.lorlarix.platform.feed;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.ui.YlFeedHelpCreateFragment;
import cn.lorlarix.platform.post.ui.YlFeedRangeSelectFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublishTest extends FeedAppTest {

    @Test
    public void publishMenuFoldsTheFourthTypeIntoMore() {
        signIn("小王");
        home();
        ListView types = publishMenu();
        // The menu has four rows both before and after 更多发布 is chosen, so choosing it swaps which
        // entries are listed rather than adding to them; 发布闲置 appears only after the swap.
        assertEquals(4, types.getCount());
        assertTrue(texts().toString(), texts().contains("更多发布"));
        assertFalse(texts().toString(), texts().contains("发布闲置"));

        choose(types, "更多发布");
        assertEquals(4, types.getCount());
        assertTrue(texts().toString(), texts().contains("发布闲置"));
    }

    @Test
    public void helpPostNeedsAHelpTag() {
        String me = signIn("小王");
        home();
        choose(publishMenu(), "发布求助");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedHelpCreateFragment);
        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("洗衣机不转了，谁会修");

        // Content alone is not enough here: without a help tag this tap must show the toast and
        // leave no row for this user in the posts table.
        clickText("发布");
        assertEquals("请选择一个求助分类", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("posts", "uid", me));

        ((CheckBox) find("修家电")).setChecked(true);
        clickText("发布");
        JSONObject post = server.store().find("posts", "uid", me);
        // Once 修家电 is checked, the same tap stores the post, with the tag under helpTag and the
        // typed text under content.
        assertEquals("修家电", post.getString("helpTag"));
        assertEquals("洗衣机不转了，谁会修", post.getString("content"));
    }

    @Test
    public void rangePageSetsWhereTheTopicGoes() {
        String me = signIn("小王");
        home();
        choose(publishMenu(), "发布故事");
        // Before the range page is opened, the story page shows 仅本小区 as its range.
        assertTrue(texts().toString(), texts().contains("仅本小区"));

        // The range row opens the range selection page, and idle runs before the top fragment is
        // checked.
        topFragment().getView().findViewById(R.id.yl_topic_range_rl).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedRangeSelectFragment);
        clickText("本小区及周边小区");
        // After the choice, the story page shows the chosen range in place of 仅本小区.
        assertTrue(texts().toString(), texts().contains("本小区及周边小区"));

        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("楼下的银杏黄了");
        clickText("发布");
        // Choosing 本小区及周边小区 must be stored as postRange 1 on the saved post.
        assertEquals(1, server.store().find("posts", "uid", me).getIntValue("postRange"));
    }
}
