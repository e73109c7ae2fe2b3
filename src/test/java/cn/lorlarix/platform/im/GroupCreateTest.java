/*
 * Walks the three group creation pages by typing and tapping, hands in a cover image through the
 * fragment's result callback, then checks the stored group and uses it from the user's group list.
 * cover() writes a PNG to the cache directory and returns its path under image. The second test
 * checks that a non-member's message is refused with a toast and leaves no row on the server.
 */
package cn.lorlarix.platform.im;

import android.app.Activity;
import android.os.Bundle;

import cn.lorlarix.platform.R;
import cn.lorlarix.server.Store;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Creating a group in three steps, then finding it in the user's group list and chatting in it.
 */
public class GroupCreateTest extends ImAppTest {

    @Test
    public void aGroupCreatedInThreeStepsShowsInTheGroupListAndItsChat() throws Exception {
        JSONObject me = neighbour("小王");
        signIn(me);

        openPage("group/stepFirst", null);
        type(R.id.yl_edit_name, "跑步团");
        clickText("下一步");
        // The tag page comes up only after the name step. 运动 and then 跑步 are tapped, the order the
        // tags are stored in.
        idleUntil(() -> texts().contains("运动"));
        clickText("运动");
        clickText("跑步");
        clickText("下一步");
        idleUntil(() -> topFragment().getView().findViewById(R.id.yl_edit_content) != null);
        type(R.id.yl_edit_content, "每周六早上一起沿湖跑步");
        ((cn.lorlarix.sdk.page.BaseFragment) topFragment()).onFragmentResult(1000, Activity.RESULT_OK, cover());
        clickText("完成");
        // The wait ends only once the group is stored and no shown text reads 群主页.
        idleUntil(() -> server.store().find("groups", "groupName", "跑步团") != null && texts().contains("群主页") == false);

        JSONObject group = server.store().find("groups", "groupName", "跑步团");
        assertNotNull(group);
        assertEquals("每周六早上一起沿湖跑步", group.getString("groupIntro"));
        assertEquals("[\"运动\",\"跑步\"]", group.getJSONArray("tags").toJSONString());
        // The creator must be a member of the new group.
        assertTrue(isMember(group, me));
        idleUntil(() -> texts().contains("跑步团"));
        assertTrue(texts().contains("跑步团"));

        Bundle mine = args("userId", me.getString("userId"));
        openPage("person/groupList", mine);
        idleUntil(() -> texts().contains("跑步团"));
        clickText("跑步团");
        // The wait accepts the chat title with or without the member count.
        idleUntil(() -> texts().contains("跑步团(1)") || texts().contains("跑步团"));
        assertTrue(topFragment() instanceof cn.lorlarix.platform.im.ui.group.YlGroupChatFragment);
        // Sending in the group chat needs the chat connection, so the test waits for it before
        // typing.
        idleUntil(() -> ChatHelper.getInstance().isConnected());
        type(R.id.yl_et_input_text, "大家好");
        click(R.id.yl_btn_input_send);
        idleUntil(() -> server.store().find("imMessages", "target", group.getString("groupId")) != null);
        // A message in a group chat is stored with type GROUP and the group's id as target.
        assertEquals("GROUP", server.store().find("imMessages", "target", group.getString("groupId")).getString("type"));
    }

    @Test
    public void someoneOutsideTheGroupCannotChatInIt() {
        JSONObject owner = neighbour("老张");
        JSONObject stranger = neighbour("小赵");
        JSONObject group = group("读书会", owner);
        signIn(stranger);

        openPage("chat/group", args("targetID", group.getString("groupId"), "title", "读书会"));
        idleUntil(() -> ChatHelper.getInstance().isConnected());
        type(R.id.yl_et_input_text, "我能说话吗");
        click(R.id.yl_btn_input_send);
        // A fixed two-second idle stands in for a condition, because the expected outcome is that
        // nothing arrives.
        idle(2000);

        assertEquals(null, server.store().find("imMessages", "target", group.getString("groupId")));
        assertEquals("你已不在群中或群已经解散", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static Bundle cover() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(Store.png(Color.GREEN));
        out.close();
        Bundle data = new Bundle();
        // Only the file path goes into the Bundle, under the key image, not a list as in the chat
        // picture result.
        data.putString("image", file.getAbsolutePath());
        return data;
    }
}
