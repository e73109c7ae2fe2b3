/*
 * Exercises the global search page and the group search key panel. The search helper types a
 * keyword into the search field, fires the keyboard's search action and idles, so every result
 * check runs after the query is answered. Tests first seed topics, users or groups on the server,
 * then enter search through the home page's hint text and inspect the shown texts. One test
 * overrides the searchList route so the category page gets an empty reply.
 */
package cn.lorlarix.platform.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.search.ui.YlSearchCategoryFragment;
import cn.lorlarix.platform.search.ui.YlSearchGlobalFragment;
import cn.lorlarix.server.Reply;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends FeedAppTest {

    private void search(String keyword) {
        // The field is read from whichever fragment is on top, so the search page must already be
        // open.
        EditText input = (EditText) topFragment().getView().findViewById(R.id.yl_et_search);
        input.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key would
        // do, so no button tap is needed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling here lets results render before the caller reads texts().
        idle();
    }

    @Test
    public void globalSearchFindsTheTopicByAWordOfIt() {
        signIn("小王");
        String li = neighbour("老李");
        topicBy(li, "谁家有多余的纸箱");
        home();

        clickText("搜索话题、邻居、群组");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlSearchGlobalFragment);
        search("纸箱");
        // Results are grouped under kind headers, so 话题 must appear alongside the matching topic's
        // text.
        assertTrue(texts().toString(), texts().contains("话题"));
        assertTrue(texts().toString(), texts().toString().contains("谁家有多余的纸箱"));
    }

    @Test
    public void aNeighbourWithoutACommunityYetShowsNoNullSummary() {
        signIn("小王");
        // a neighbour who has named himself but not yet chosen a community
        JSONObject user = new JSONObject();
        user.put("nickName", "老周");
        user.put("sex", 1);
        // The row goes straight into the users table, so it holds only these two fields besides
        // the userId that insert assigns.
        server.store().insert("users", "userId", user);
        home();

        clickText("搜索话题、邻居、群组");
        search("老周");
        assertTrue(texts().toString(), texts().contains("邻居"));
        // The check is on the whole text list, so null may not appear anywhere on the page, not
        // only in the neighbour row.
        assertFalse(texts().toString(), texts().toString().contains("null"));
    }

    @Test
    public void moreOfOneKindOpensTheCategoryList() {
        signIn("小王");
        String li = neighbour("老李");
        // Four matching topics are seeded: the global page leaves out 快递柜第1格坏了, so it shows only
        // part of each kind and leaves the rest to 查看更多话题.
        for (int i = 1; i <= 4; i++) {
            topicBy(li, "快递柜第" + i + "格坏了");
        }
        home();
        clickText("搜索话题、邻居、群组");
        search("快递柜");
        assertFalse(texts().toString(), texts().toString().contains("快递柜第1格坏了"));

        clickText("查看更多话题");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlSearchCategoryFragment);
        // The category page lists the topics the global page left out, from the first to the
        // fourth.
        assertTrue(texts().toString(), texts().toString().contains("快递柜第1格坏了"));
        assertTrue(texts().toString(), texts().toString().contains("快递柜第4格坏了"));
    }

    @Test
    public void globalSearchFindsGroupsByName() {
        String me = signIn("小王");
        JSONObject params = new JSONObject();
        params.put("groupName", "湖滨羽毛球群");
        params.put("groupIntro", "周末一起打球");
        params.put("groupTag", "运动");
        // The image parameter is itself a JSON string whose url points at a seed image on the
        // server.
        params.put("image", "{\"url\":\"" + server.baseUrl() + "/image/seed/sample.png\"}");
        // The group is created through the server's create route as the signed-in user, who is
        // then its only member, hence 1成员 in the result.
        call(me, "lorlarixWeb/group/contract/create/v1", params);
        home();

        clickText("搜索话题、邻居、群组");
        search("羽毛球");
        assertTrue(texts().toString(), texts().contains("群组"));
        assertTrue(texts().toString(), texts().toString().contains("湖滨羽毛球群"));
        // 1成员 must be an exact text, so the member count is its own view.
        assertTrue(texts().toString(), texts().contains("1成员"));
    }

    @Test
    public void aCategoryPageAnsweredWithNoDataShowsNoResult() {
        signIn("小王");
        String li = neighbour("老李");
        for (int i = 1; i <= 4; i++) {
            topicBy(li, "快递柜第" + i + "格坏了");
        }
        home();
        clickText("搜索话题、邻居、群组");
        search("快递柜");
        // the server answers the category list with an empty data array
        server.on("lorlarixWeb/search/searchList", req -> Reply.ok(null));

        clickText("查看更多话题");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlSearchCategoryFragment);
        // With no data, the category page must show none of the topics the global page found.
        assertFalse(texts().toString(), texts().toString().contains("快递柜第1格坏了"));
    }

    @Test
    public void searchKeysOnSeveralRowsAllShowInTheKeyPanel() {
        signIn("小王");
        // seven keys fill the first row and seven the second, the last one starts a third row
        Bundle args = new Bundle();
        // There are fifteen keys in all.
        args.putStringArrayList("tags", new ArrayList<>(Arrays.asList("读书", "跑步", "亲子", "宠物", "摄影",
                "烘焙", "手工", "园艺", "篮球", "足球", "羽球", "游泳", "书法", "绘画", "棋牌")));
        openPage("group/search", args);

        ViewGroup keys = (ViewGroup) find(R.id.yl_skv_keys);
        View last = keys.getChildAt(keys.getChildCount() - 1);
        // The last key's bottom edge must lie inside the panel's height, which fails if the panel
        // measured fewer rows than it laid out.
        assertTrue(last.getBottom() + " > " + keys.getHeight(), last.getBottom() <= keys.getHeight());
    }
}
