/*
 * Robolectric tests that drive the app's entry points against the in-process test server: the
 * launcher and welcome ad, logout, an expired login, custom-scheme links, a push tap and the
 * WeChat pay entry. Most tests bring the app up with startApp(). Where a signed-in user is needed,
 * returningUser() seeds a user row in server.store(), logs in and stores a setup status. A second
 * startApp() then relaunches the app with that stored login. Each test feeds one entry point an
 * intent, runs idle() so queued work finishes, and checks the top fragment, visible texts,
 * LoginUserPrefs or the server store.
 */
package cn.lorlarix.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;
import cn.lorlarix.platform.login.ui.YlLocationVerifiSuccessFragment;
import cn.lorlarix.platform.login.ui.YlLoginFragment;
import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.platform.wxapi.WXPayEntryActivity;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start components: launcher, container, links, push, the WeChat pay entry.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensLoginForNewUser() {
        // With no stored user, the first launch must land on the login fragment.
        startApp();

        assertTrue(topFragment() instanceof YlLoginFragment);
        assertTrue(texts().contains("开启有邻生活"));
    }

    @Test
    public void returningUserSeesWelcomeAdThenHome() {
        startApp();
        String userId = returningUser();
        // Set before the welcome activity is built; the test then expects the ad view to hold a
        // drawable after one idle().
        LoginUserPrefs.getInstance().setAvatarUrl(server.baseUrl() + "/image/seed/sample.png");

        // launchIntent() starts the activity the way the system launcher would, and setup() runs
        // it through create, start and resume.
        ActivityController<YlWelcomeActivity> welcome = Robolectric.buildActivity(YlWelcomeActivity.class, launchIntent()).setup();
        idle();

        ImageView ad = (ImageView) welcome.get().findViewById(R.id.yl_ad_welcome);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getDrawable());
        // the ad counts down its 5 s on a timer thread, longer than one idle() waits for a busy thread
        idle();
        assertTrue(homeShown());
        // Passing through the welcome screen must keep the stored user id.
        assertEquals(userId, LoginUserPrefs.getInstance().getId());
    }

    @Test
    public void tappingTheWelcomeAdOpensItsPageOverHome() {
        startApp();
        returningUser();
        LoginUserPrefs.getInstance().setAvatarUrl(server.baseUrl() + "/image/seed/sample.png");

        ActivityController<YlWelcomeActivity> welcome = Robolectric.buildActivity(YlWelcomeActivity.class, launchIntent()).setup();
        idle();
        // Clicking the ad before its countdown ends should open the ad page on top of home.
        welcome.get().findViewById(R.id.yl_ad_welcome).performClick();
        idle();
        // the first-run guide lies over what the home page opened
        topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
        idle();

        // String.valueOf(topFragment()) as the message shows which fragment was actually on top if
        // the check fails.
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlWebViewFragment);
        assertEquals(server.baseUrl() + "/lorlarixEvent/statics/neighbor/html/activity.html",
                topFragment().getArguments().getString("url"));
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        startApp();
        returningUser();
        // The second start relaunches with the returning user's stored login, so the app opens
        // signed in.
        startApp();
        // The token is read before logout so the server side can be checked afterwards.
        String token = LoginUserPrefs.getInstance().getToken();
        openPage("person/settings", null);

        topFragment().getView().findViewById(R.id.yl_btn_setting_menu_exit).performClick();
        idle();
        // Logout goes ahead only once the confirm dialog's button is clicked.
        clickDialog("确定");

        assertTrue(topFragment() instanceof YlLoginFragment);
        // Logout leaves token and id as empty strings, not null.
        assertEquals("", LoginUserPrefs.getInstance().getToken());
        assertEquals("", LoginUserPrefs.getInstance().getId());
        // the server no longer takes the token
        assertNull(server.store().userOfToken(token));
    }

    @Test
    public void expiredLoginRestartsAtLogin() {
        startApp();
        returningUser();
        startApp();
        // a token kept from an earlier run of the server
        LoginUserPrefs.getInstance().setToken("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        // The invitation page needs a community id and name in its arguments.
        Bundle args = new Bundle();
        args.putString("communityId", "1003");
        args.putString("communityName", "玉泉小区");
        openPage("person/invateAuth", args);

        ((EditText) topFragment().getView().findViewById(R.id.yl_text_invitation_verification_code)).setText("YQ2015");
        // Submitting sends a request that carries the stale token; the app then clears the token,
        // shows a toast and returns to login.
        topFragment().getView().findViewById(R.id.yl_btn_invitation_verification).performClick();
        idle();

        assertTrue(topFragment() instanceof YlLoginFragment);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginUserPrefs.getInstance().getToken());
    }

    @Test
    public void pageLinkOpensPage() throws Exception {
        startApp();
        returningUser();
        startApp();

        // The JSON args are URL-encoded so the braces and quotes survive inside the query string.
        String args = URLEncoder.encode("{\"nickName\":\"小周\"}", "UTF-8");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorlarix://pagehost/person/locationSuccess?args=" + args));
        Robolectric.buildActivity(UrlPageActivity.class, link).setup();
        idle();

        assertTrue(topFragment() instanceof YlLocationVerifiSuccessFragment);
        assertTrue(texts().contains("小周"));
    }

    @Test
    public void pushBodyOpensItsPage() {
        startApp();
        String userId = returningUser();
        startApp();
        JSONObject message = new JSONObject();
        message.put("messageID", "m1");
        message.put("userId", userId);
        // The push extra carries only messageID and pageName, so the nickname that the page must
        // show is found only in this stored message, matched by "m1".
        message.put("params", "{\"pageName\":\"person/locationSuccess\",\"nickName\":\"小周\"}");
        server.store().table("messages").add(message);

        // a tap on the push notification, as the push click handler forwards it
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushEventReceiver.class);
        // A nested body: "after_open" is "go_custom", and "extra" names the message and page to
        // open.
        tap.putExtra("body", "{\"body\":{\"after_open\":\"go_custom\",\"title\":\"t\",\"text\":\"x\"},"
                + "\"extra\":{\"messageID\":\"m1\",\"pageName\":\"person/locationSuccess\"}}");
        // onReceive is called directly rather than through a sent broadcast.
        new PushEventReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        idle();

        assertTrue(topFragment() instanceof YlLocationVerifiSuccessFragment);
        assertTrue(texts().contains("小周"));
    }

    @Test
    public void chatLinkAtColdStartOpensOneHomeOnNeighbourTab() {
        // There is no startApp() here, so the link is what first opens the app.
        returningUser();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.lorlarix.platform/conversationlist"));
        Robolectric.buildActivity(UrlPageActivity.class, link).setup();
        idle();

        int homes = 0;
        // Counts YlHomePageFragment instances in the top activity; exactly one means the link did
        // not stack a second home page.
        for (Fragment fragment : ((FragmentActivity) topActivity()).getSupportFragmentManager().getFragments()) {
            homes += fragment instanceof YlHomePageFragment ? 1 : 0;
        }
        assertEquals(1, homes);
        assertTrue(texts().toString(), texts().contains("还没有聊天记录"));
    }

    @Test
    public void wechatPayResultIsBroadcast() {
        startApp();
        // the pay page listens the way WXPayUtil does
        final Bundle[] result = new Bundle[1];
        IntentFilter filter = new IntentFilter("lorlarix.action.broadcast.wechat.result");
        // The filter must match both the action and the default category for the receiver to get
        // the broadcast.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers with the app's local broadcast manager, so only broadcasts sent through it
        // arrive.
        YlApplication.getLocalBroadcastManager(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getBundleExtra("key_data");
            }
        }, filter);

        // WeChat returns the pay result to the entry activity
        Intent back = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        // Command type and error code are the extras the WeChat SDK reads back from the intent.
        back.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5);
        back.putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2);
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        idle();

        // For this error code the entry activity forwards return_code -1 in the "key_data" bundle.
        assertEquals(-1, result[0].getInt("return_code"));
        // The entry activity finishes itself once it has forwarded the result.
        assertTrue(entry.get().isFinishing());
    }

    /**
     * A user who signed in and joined a community before; the app has been started once.
     */
    private String returningUser() {
        JSONObject user = new JSONObject();
        user.put("telephone", "13900000000");
        user.put("nickName", "小周");
        user.put("photoUrl", "");
        user.put("commId", "1002");
        user.put("commName", "西湖花园");
        user.put("studioId", "");
        // userId is read from the object right after this, so the insert is expected to fill it in
        // under the "userId" key.
        server.store().insert("users", "userId", user);
        // login() returns the session token for this user and community 1002.
        String token = login(user.getString("userId"), "小周", "1002");
        user.put("loginToken", token);
        // Stores the status that the tests treat as a finished community setup, matching the
        // joined community in the user row.
        LoginUserPrefs.getInstance().setStatus("setup_verifi_success");
        return user.getString("userId");
    }

    /**
     * The package's launcher intent, built from the package manager the same way the system
     * resolves a launch.
     */
    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }
}
