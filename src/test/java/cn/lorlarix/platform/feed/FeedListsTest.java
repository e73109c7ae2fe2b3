/*
 * Checks the feed list pages other than the home list: hot topics and stories reached from
 * home-page entries, a transfer page and a topic page opened directly by route with a Bundle, and
 * the thank count on a list row. Topics are seeded through the server API as 老李. The page's
 * visible texts are then searched for the seeded content, and on the filtered pages also for
 * content that must not appear.
 */
package cn.lorlarix.platform.feed;

import android.os.Bundle;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedHotListFragment;
import cn.lorlarix.platform.feed.ui.YlFeedStoryListFragment;
import cn.lorlarix.platform.feed.ui.YlFeedTagListFragment;
import cn.lorlarix.platform.feed.ui.YlTransferFeedFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedListsTest extends FeedAppTest {

    @Test
    public void hotTopicsFromTheHomeEntryShowTheHotTopics() {
        signIn("小王");
        topicBy(neighbour("老王"), "停车位怎么分");
        home();
        postMode();

        clickText("热门话题");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedHotListFragment);
        assertTrue(texts().toString(), texts().contains("停车位怎么分"));
    }

    @Test
    public void storiesFromTheHomeEntryShowTheStoryTopics() {
        signIn("小王");
        String li = neighbour("老李");
        JSONObject story = new JSONObject();
        story.put("content", "三十年前这里是一片菜地");
        // Posted with the 故事 tag and without the postType that topicBy sets, so the story list has
        // to pick it up by its tag.
        story.put("tags", new String[]{"故事"});
        call(li, "lorlarixWeb/postDetail/postCreate/v4", story);
        home();
        postMode();

        clickText("邻里故事");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedStoryListFragment);
        assertTrue(texts().toString(), texts().contains("三十年前这里是一片菜地"));
    }

    @Test
    public void transferPageTakesTitleAndFilterFromItsId() {
        signIn("小王");
        String li = neighbour("老李");
        topicBy(li, "我家的猫会开门", "ch3");
        // Two topics in different channels give the page something to filter out.
        topicBy(li, "二手婴儿车", "ch2");

        Bundle args = new Bundle();
        // The id argument is itself a JSON string carrying the title to show and the channel to
        // filter by; only ch3's topic may appear.
        args.putString("id", "{\"title\":\"宠物精选\",\"channelId\":\"ch3\"}");
        openPage("transfer/feed", args);
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlTransferFeedFragment);
        assertTrue(texts().toString(), texts().contains("宠物精选"));
        assertTrue(texts().toString(), texts().contains("我家的猫会开门"));
        assertFalse(texts().toString(), texts().contains("二手婴儿车"));
    }

    @Test
    public void topicPageShowsTheTopicAndItsPosts() {
        signIn("小王");
        String li = neighbour("老李");
        topicBy(li, "#周末去哪儿# 西溪湿地划船");
        topicBy(li, "今天停电吗");

        Bundle args = new Bundle();
        args.putString("subjectTag", "周末去哪儿");
        args.putString("subjectId", "sub1");
        args.putInt("type", 8);
        openPage("feed/tag/list", args);
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedTagListFragment);
        // This description is not among the arguments, so it has to come from the subject's data
        // on the server.
        assertTrue(texts().toString(), texts().contains("分享周末的好去处"));
        assertTrue(texts().toString(), texts().toString().contains("西溪湿地划船"));
        assertFalse(texts().toString(), texts().contains("今天停电吗"));
    }

    @Test
    public void topicWithAnEmptyBannerListStillOffersThePostButton() {
        signIn("小王");
        topicBy(neighbour("老李"), "#周末去哪儿# 西溪湿地划船");
        // Empties the seeded subject's banner list in the store before the page loads, to check
        // that the post button still shows without banners.
        server.store().find("feedSubjects", "subjectId", "sub1").put("bannerImages", new JSONArray());

        Bundle args = new Bundle();
        args.putString("subjectTag", "周末去哪儿");
        args.putString("subjectId", "sub1");
        args.putInt("type", 8);
        openPage("feed/tag/list", args);
        assertTrue(texts().toString(), texts().toString().contains("西溪湿地划船"));
        assertTrue(topFragment().getView().findViewById(R.id.iv_of_post).isShown());
    }

    @Test
    public void anAuthorThanked2050TimesShows2k() {
        signIn("小王");
        String li = neighbour("老李");
        // Set on the user row before the topic is created; the row's thank count must then show
        // 2050 as 2k.
        server.store().find("users", "userId", li).put("gratitudePoint", 2050);
        topicBy(li, "停车位怎么分");
        home();
        postMode();

        TextView thanks = (TextView) row("停车位怎么分").findViewById(R.id.yl_tv_thank_count);
        assertEquals("2k", thanks.getText().toString());
    }
}
