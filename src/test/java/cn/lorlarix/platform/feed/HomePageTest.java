/*
 * Exercises the signed-in home page: the first-run guides, switching between the bottom tabs, the
 * discover tab's slots and the ad impressions recorded there. Each assertion reads the visible
 * texts or the top fragment only after idle() lets the clicks and server calls finish. The
 * impression test merges the server's tracks table with rows still saved in the device database,
 * so it passes whether or not the upload has happened yet.
 */
package cn.lorlarix.platform.feed;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedHomeStudyFragment;
import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;
import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.track.task.TrackRecorder;
import cn.lorlarix.sdk.config.DbConfigs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomePageTest extends FeedAppTest {

    @Test
    public void signedInUserLandsOnHomeAndSwitchesTabs() {
        signIn("小王");

        // startApp() is used rather than home(), so the guide is still on top and can be checked
        // before it is closed.
        startApp();

        // the first channel list shows the guide over the home page once; OK closes it
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedHomeStudyFragment);
        topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlHomePageFragment);
        assertTrue(texts().toString(), texts().contains("湖滨公寓"));
        assertTrue(texts().toString(), texts().contains("邻里闲聊"));

        ViewGroup tabs = (ViewGroup) topFragment().getView().findViewById(R.id.yl_home_tab_host);
        // children: 邻里, 发现, (publish slot), 邻居, 我的
        tabs.getChildAt(1).performClick();
        idle();
        assertTrue(texts().toString(), texts().contains("发现"));
        // Tab 3 with no chats yet shows 还没有聊天记录.
        tabs.getChildAt(3).performClick();
        idle();
        assertTrue(texts().toString(), texts().contains("还没有聊天记录"));
        tabs.getChildAt(4).performClick();
        idle();
        // The 我的 tab is checked by its selected state rather than by a text.
        assertTrue(tabs.getChildAt(4).isSelected());
        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(texts().toString(), texts().contains("邻里闲聊"));
    }

    @Test
    public void tabShownAgainShowsItsPage() {
        signIn("小王");
        home();

        ViewGroup tabs = (ViewGroup) topFragment().getView().findViewById(R.id.yl_home_tab_host);
        // Going to 3, then 0, then back to 3 checks that a page shown again replaces the 邻里 list
        // instead of leaving its texts visible.
        tabs.getChildAt(3).performClick();
        idle();
        tabs.getChildAt(0).performClick();
        idle();
        tabs.getChildAt(3).performClick();
        idle();
        assertTrue(texts().toString(), texts().contains("还没有聊天记录"));
        assertFalse(texts().toString(), texts().contains("邻里闲聊"));
    }

    @Test
    public void homeTitleBarHasNoBackText() {
        signIn("小王");
        home();

        // No visible text anywhere on the home page may be 返回.
        assertFalse(texts().toString(), texts().contains("返回"));
    }

    @Test
    public void discoverTabShowsItsSlotsWithTheirRedDotAndOpensTheirPages() {
        signIn("小王");
        home();

        ViewGroup tabs = (ViewGroup) topFragment().getView().findViewById(R.id.yl_home_tab_host);
        tabs.getChildAt(1).performClick();
        idle();
        // The retry text would mean the discover slots failed to load.
        assertFalse(texts().toString(), texts().contains("网络不给力，点击重试"));
        assertTrue(texts().toString(), texts().contains("附近的群组"));
        // the seeded red dot of 邻里活动 shows its own text in place of the summary
        assertTrue(texts().toString(), texts().contains("周末亲子烘焙"));

        clickText("邻里活动");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlWebViewFragment);
        // The slot's page URL is built on the test server's base URL, so the expected value is
        // built from it too.
        assertEquals(server.baseUrl() + "/lorlarixEvent/statics/neighbor/html/activity.html",
                topFragment().getArguments().getString("url"));
    }

    @Test
    public void adsOfANestedDiscoverLayoutAreReportedUnderTheirSlot() throws Exception {
        signIn("小王");
        // the mixed slot's rows inside a nested vertical layout
        JSONObject slot = server.store().find("ads", "bid", "discoverMixed");
        JSONObject nested = new JSONObject();
        nested.put("layout", 3);
        nested.put("data", slot.getJSONArray("data"));
        JSONArray rows = new JSONArray();
        rows.add(nested);
        slot.put("data", rows);
        // The store is changed before the app starts, so the discover tab reads the nested shape
        // from its first load.
        home();

        ViewGroup tabs = (ViewGroup) topFragment().getView().findViewById(R.id.yl_home_tab_host);
        tabs.getChildAt(1).performClick();
        idle();
        assertTrue(texts().toString(), texts().contains("附近的群组"));

        // the impressions, still saved on the phone or already sent
        List<JSONObject> events = new ArrayList<>(server.store().table("tracks"));
        for (TrackRecorder saved : Sdk.getDb(DbConfigs.DEFAULT.getConfig()).selector(TrackRecorder.class).findAll()) {
            events.add(JSON.parseObject(saved.getLog()));
        }
        List<String> bids = new ArrayList<>();
        for (JSONObject event : events) {
            JSONObject args = event.getJSONObject("args");
            // Only ad_event impressions with aid 9202 count; exactly one must be reported, under
            // the outer slot's bid discoverMixed.
            if ("ad_event".equals(event.getString("event_id")) && "9202".equals(args.getString("aid"))) {
                bids.add(args.getString("bid"));
            }
        }
        assertEquals(1, bids.size());
        assertEquals("discoverMixed", bids.get(0));
    }

    @Test
    public void eachHomeGuideShowsItsOwnAnnotation() {
        signIn("小王");
        startApp();

        // the channel list's guide: the white channel annotation
        assertEquals(color(R.color.feed_white), annotationColor());
        topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
        idle();
        // the mode switch opens the post list's guide: the grey feed annotation
        ((ViewGroup) topFragment().getView().findViewById(R.id.yl_titlebar_menubar)).getChildAt(0).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedHomeStudyFragment);
        // Same guide fragment with a different annotation colour: feed_tag_bg here, against
        // feed_white for the channel list.
        assertEquals(color(R.color.feed_tag_bg), annotationColor());
    }

    private int annotationColor() {
        ImageView annotation = (ImageView) topFragment().getView().findViewById(R.id.yl_iv_ico_2);
        // Reads the colour of the GradientDrawable on the guide's annotation image; the cast fails
        // if the drawable is of any other type.
        return ((GradientDrawable) annotation.getDrawable()).getColor().getDefaultColor();
    }

    private int color(int id) {
        // Resolves a colour resource id to its colour value for comparison with annotationColor().
        return topFragment().getResources().getColor(id);
    }
}
