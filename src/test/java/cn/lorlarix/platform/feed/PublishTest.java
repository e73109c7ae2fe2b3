package cn.lorlarix.platform.feed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.ui.YlFeedHelpCreateFragment;
import cn.lorlarix.platform.post.ui.YlFeedRangeSelectFragment;
import cn.lorlarix.platform.post.ui.YlPostTypeSelectFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublishTest extends FeedAppTest {

    /** The home page's publish button: the publish menu. */
    private ListView publishMenu() {
        home();
        topFragment().getView().findViewById(R.id.yl_home_publish).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlPostTypeSelectFragment);
        return (ListView) topFragment().getView().findViewById(R.id.yl_listview);
    }

    private static void choose(ListView types, String title) {
        for (int i = 0; i < types.getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if (title.equals(((TextView) row.findViewById(R.id.yl_tv_title)).getText().toString())) {
                types.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not offered");
    }

    @Test
    public void publishMenuFoldsTheFourthTypeIntoMore() {
        signIn("小王");
        ListView types = publishMenu();
        assertEquals(4, types.getCount());
        assertTrue(texts().toString(), texts().contains("更多发布"));
        assertFalse(texts().toString(), texts().contains("发布闲置"));

        choose(types, "更多发布");
        idle();
        assertEquals(4, types.getCount());
        assertTrue(texts().toString(), texts().contains("发布闲置"));
    }

    @Test
    public void helpPostNeedsAHelpTag() {
        String me = signIn("小王");
        choose(publishMenu(), "发布求助");
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedHelpCreateFragment);
        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("洗衣机不转了，谁会修");

        tap("发布");
        assertEquals("请选择一个求助分类", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("posts", "uid", me));

        ((CheckBox) find("修家电")).setChecked(true);
        tap("发布");
        JSONObject post = server.store().find("posts", "uid", me);
        assertEquals("修家电", post.getString("helpTag"));
        assertEquals("洗衣机不转了，谁会修", post.getString("content"));
    }

    @Test
    public void rangePageSetsWhereTheTopicGoes() {
        String me = signIn("小王");
        choose(publishMenu(), "发布故事");
        idle();
        assertTrue(texts().toString(), texts().contains("仅本小区"));

        topFragment().getView().findViewById(R.id.yl_topic_range_rl).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedRangeSelectFragment);
        tap("本小区及周边小区");
        assertTrue(texts().toString(), texts().contains("本小区及周边小区"));

        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("楼下的银杏黄了");
        tap("发布");
        assertEquals(1, server.store().find("posts", "uid", me).getIntValue("postRange"));
    }
}
