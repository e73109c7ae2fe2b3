/*
 * Seeds groups owned by one neighbour, signs in as another and checks which group names the pages
 * list. One test pages from the nearby list into the full list for the community. The other opens
 * the group search page with one key passed in the tags argument.
 */
package cn.lorlarix.platform.im;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Finding groups: nearby by community, all of one community, and by a search key.
 */
public class FindGroupsTest extends ImAppTest {

    @Test
    public void nearbyGroupsLeadToAllGroupsOfTheCommunity() {
        JSONObject me = neighbour("小王");
        JSONObject owner = neighbour("老张");
        for (String name : new String[]{"读书会", "跑步团", "亲子乐园", "宠物之家"}) {
            group(name, owner);
        }
        signIn(me);

        openPage("around/group", null);
        idleUntil(() -> texts().contains("读书会"));
        // Four groups exist, so the header counts 4, while the nearby list leaves 宠物之家 out until
        // the full list is opened.
        assertTrue(texts().contains("湖滨公寓 (4)"));
        assertFalse(texts().contains("宠物之家"));
        // The link sits at the end of the list, so the list is scrolled before its text is
        // clicked.
        scrollToEnd();
        clickText("查看更多湖滨公寓的群组");
        idleUntil(() -> texts().contains("宠物之家"));
        assertTrue(texts().containsAll(java.util.Arrays.asList("读书会", "跑步团", "亲子乐园", "宠物之家")));
    }

    @Test
    public void aSearchKeyListsTheMatchingGroups() {
        JSONObject me = neighbour("小王");
        JSONObject owner = neighbour("老张");
        group("读书会", owner);
        // The first tag is replaced with 跑步 on the object group() returned, and the check expects
        // only this group to match the key.
        group("跑步团", owner).getJSONArray("tags").set(0, "跑步");
        signIn(me);

        ArrayList<String> keys = new ArrayList<>();
        keys.add("跑步");
        Bundle args = new Bundle();
        args.putStringArrayList("tags", keys);
        openPage("group/search", args);
        clickText("跑步");
        idleUntil(() -> texts().contains("跑步团"));
        // A group whose tags lack the key must not be listed.
        assertFalse(texts().contains("读书会"));
    }
}
