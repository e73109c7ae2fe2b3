/*
 * Robolectric tests for channels, built on FeedAppTest: following from the channel list, a
 * channel's own feed, choosing identity tags to get recommended channels, the tag grid's row
 * layout, and following from the recommend page. Each test signs in with signIn() and seeds server
 * data, either as topics, as tag rows, or as a stubbed reply through server.on(). It then opens a
 * page by name and clicks through it. The checks look at the top fragment, the visible texts and
 * the "channelFollows" table, where a follow is looked up by the user's uid.
 */
package cn.lorlarix.platform.feed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelsByTagParams;
import cn.lorlarix.platform.channel.ui.YlChannelFeedFragment;
import cn.lorlarix.platform.channel.ui.YlChannelRecommendByTagFragment;
import cn.lorlarix.platform.channel.ui.YlChannelsFragment;
import cn.lorlarix.platform.channel.ui.YlSelectChannelTagFragment;
import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.server.Reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ChannelTest extends FeedAppTest {

    @Test
    public void followingAChannelPutsItInTheChannelList() {
        String me = signIn("小王");
        home();
        // Before any follow, the home channel list must not show this channel.
        assertFalse(texts().toString(), texts().contains("宠物"));

        clickText("发现更多频道");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlChannelsFragment);
        // The attention button sits inside the channel's own list row.
        row("宠物").findViewById(R.id.yl_tv_attention).performClick();
        idle();
        // A follow is stored on the server keyed by the signed-in user's uid.
        assertNotNull(server.store().find("channelFollows", "uid", me));
        assertEquals("已关注", ((android.widget.TextView) row("宠物").findViewById(R.id.yl_tv_attention)).getText().toString());

        // Going back to home must show the newly followed channel.
        back();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlHomePageFragment);
        assertTrue(texts().toString(), texts().contains("宠物"));
    }

    @Test
    public void channelPageShowsItsTopicsAndFollows() {
        String me = signIn("小王");
        topicBy(neighbour("老李"), "九成新的婴儿床", "ch2");
        // Two topics in different channels; only the ch2 one may appear on the ch2 page.
        topicBy(neighbour("老张"), "不在这个频道", "ch3");
        Bundle args = new Bundle();
        args.putString("channelId", "ch2");
        openPage("channel/feed", args);

        // the first visit shows the channel guide (study/channel/channel); OK closes it for good
        topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
        idle();
        // The preference records that the guide was dismissed, so it is not shown again.
        assertTrue(Preferences.getInstance().isChannelChannelMenu());
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlChannelFeedFragment);
        assertTrue(texts().toString(), texts().contains("二手闲置"));
        assertTrue(texts().toString(), texts().contains("九成新的婴儿床"));
        assertFalse(texts().toString(), texts().contains("不在这个频道"));

        // The follow button on the channel page stores ch2 as the followed channel.
        clickText("关注");
        assertEquals("ch2", server.store().find("channelFollows", "uid", me).getString("channelId"));
        assertTrue(texts().toString(), texts().contains("已关注"));
    }

    @Test
    public void identityTagsRecommendChannelsToFollow() {
        String me = signIn("小王");
        home();
        openPage("channel/tags", null);
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlSelectChannelTagFragment);
        // four tags: a row of three and a row of one; 宝妈 is the first
        View first = row("你是谁");
        assertNotNull(first);
        // yl_iv_1 is the first tag image in the row.
        topFragment().getView().findViewById(R.id.yl_iv_1).performClick();
        idle();
        clickText("下一步");

        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlChannelRecommendByTagFragment);
        // The recommendation for the chosen tag is the ch2 channel.
        assertTrue(texts().toString(), texts().contains("二手闲置"));
        clickText("确定");
        assertEquals("ch2", server.store().find("channelFollows", "uid", me).getString("channelId"));
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlHomePageFragment);
    }

    @Test
    public void aRowEndingInAWideTagLeavesTheNextRowAtThree() {
        signIn("小王");
        home();
        // after the four square seed tags: a square, a wide one that ends the second row, three squares
        tag("跑者", 100);
        tag("宽图", 200);
        tag("读书", 100);
        tag("摄影", 100);
        tag("旅行", 100);
        openPage("channel/tags", null);

        RecyclerView list = (RecyclerView) find(R.id.yl_recycler);
        int rowsOfThree = 0;
        // Counts rows whose third image is shown; 3 means the squares after the wide tag still
        // fill a full row of three.
        for (int i = 0; i < list.getChildCount(); i++) {
            View third = list.getChildAt(i).findViewById(R.id.yl_iv_3);
            if (third != null && third.getVisibility() == View.VISIBLE) {
                rowsOfThree++;
            }
        }
        assertEquals(3, rowsOfThree);
    }

    @Test
    public void oneTapOnARowWithoutAttentionTypeFollowsIt() {
        String me = signIn("小王");
        home();
        // a recommended channel whose reply carries no attentionType (status 0)
        server.on("channel/recommendByTag/v1", req -> {
            JSONObject item = new JSONObject();
            item.put("id", "ch2");
            item.put("name", "二手闲置");
            item.put("cover", "");
            JSONArray recommend = new JSONArray();
            recommend.add(item);
            JSONObject o = new JSONObject();
            o.put("recommendList", recommend);
            o.put("otherList", new JSONArray());
            return Reply.json(o);
        });
        Bundle args = new Bundle();
        // An empty tag list still has to be a Serializable ArrayList for the page's arguments.
        args.putSerializable("tags", new ArrayList<ChannelsByTagParams.TagAndBiz>());
        openPage("channel/recommend/by/tag", args);

        // A single tap should select the row even without an attentionType, and confirming then
        // stores the follow.
        row("二手闲置").performClick();
        idle();
        clickText("确定");

        assertEquals("ch2", server.store().find("channelFollows", "uid", me).getString("channelId"));
    }

    /**
     * Adds a tag row whose cover has the given width and a fixed height of 100; its tag list holds
     * only its own name, and bizList is empty.
     */
    private void tag(String name, int coverWidth) {
        JSONObject cover = new JSONObject();
        cover.put("url", server.baseUrl() + "/image/seed/sample.png");
        cover.put("width", coverWidth);
        cover.put("height", 100);
        JSONObject tag = new JSONObject();
        tag.put("name", name);
        tag.put("cover", cover);
        JSONArray tags = new JSONArray();
        tags.add(name);
        tag.put("tag", tags);
        tag.put("bizList", new JSONArray());
        server.store().table("tags").add(tag);
    }
}
