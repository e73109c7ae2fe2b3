/*
 * Opens the web view page on pages of the local server and follows their links the way WebAppTest
 * stands in for the engine, then checks the app's side effects: toasts, opened fragments, title
 * bar changes, dialogs, started intents, the logged-out state and rows in the server store. Most
 * tests go through openActivityPage, which leaves the page's absolute URL in pageUrl for the
 * page-info check. The app's answers come back as javascript: URLs, read with lastJs or parsed
 * with jsArgs. The feedback test runs the page's script in Rhino through run, and Contacts stands
 * in for the phone's contact book in the pick flow.
 */
package cn.lorlarix.platform.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormCategoryFragment;
import cn.lorlarix.platform.login.ui.YlLoginFragment;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web view page ("webview", "studio/cheat") with the neighbourhood activity page of the local
 * server: its lorlarix://hybird actions, page links and gateway links; the feedback page (settings)
 * and the shop's goods page (studio/manager).
 */
public class WebPageTest extends WebAppTest {

    /**
     * Set by openActivityPage: first the path with its query, then the absolute URL with the
     * server base, which page_nick must contain.
     */
    private String pageUrl;

    @Test
    public void serverPageShowsToastsAndOpensPages() throws Exception {
        openActivityPage();

        assertTrue(html().contains("周末亲子烘焙"));
        assertTrue(texts().contains("邻里活动"));

        tap("收藏");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        // The organiser link opens the neighbour's profile, whose screen shows the neighbour's
        // nickname.
        tap("发起人");
        assertTrue(topFragment() instanceof YlUserProfileFragment);
        assertTrue(texts().contains("小李"));
    }

    @Test
    public void unknownPageOpensTheUpgradePage() throws Exception {
        openActivityPage();

        // A link to a page the app does not know falls back to the fixed upgrade page, opened in
        // another web view fragment.
        tap("旧版页面");

        assertTrue(topFragment() instanceof YlWebViewFragment);
        assertEquals("http://backend.app.example/manage/statics/share/update/upgrade.html", topFragment().getArguments().getString("url"));
    }

    @Test
    public void gatewayCallsReturnTheServerAnswerToThePage() throws Exception {
        openActivityPage();

        tap("发起人资料");
        // The gateway answer reaches the page unchanged: businessCode 1 and a data array holding
        // the organiser.
        JSONObject answer = jsArgs("onOrganizer");
        assertEquals(1, answer.getIntValue("businessCode"));
        assertEquals("小李", answer.getJSONArray("data").getJSONObject(0).getString("nickName"));

        tap("活动频道");
        assertEquals("邻里闲聊", jsArgs("onChannel").getString("name"));

        tap("活动小区");
        answer = jsArgs("onCommunity");
        assertEquals("湖滨公寓", answer.getJSONArray("data").getJSONObject(0).getJSONObject("commRank").getString("communityName"));
    }

    @Test
    public void titleAndNavigationButtons() throws Exception {
        openActivityPage();

        tap("活动标题");
        assertTrue(texts().contains("周末亲子烘焙 - 报名中"));
        // Setting the title changes the bar text and also calls the page back through onTitle.
        assertTrue(lastJs().startsWith("javascript:onTitle("));

        tap("取消按钮");
        assertTrue(texts().contains("取消"));
        ((YlWebViewFragment) topFragment()).onHomePressed();
        assertEquals("javascript:onCancel('')", lastJs());
        assertTrue(topFragment() instanceof YlWebViewFragment);

        tap("分享按钮");
        View share = topFragment().getView().findViewById(R.id.yl_iv_titlebar_icon);
        assertTrue(share.isShown());
        ((View) share.getParent()).performClick();
        assertEquals("javascript:onShare('')", lastJs());

        tap("收起分享");
        // The page can hide the share icon again.
        assertFalse(share.isShown());
    }

    @Test
    public void hidingTheLeftButtonAnswersThePage() throws Exception {
        openActivityPage();

        // Followed directly: args is JSON in the query, and follow percent-encodes its braces and
        // quotes before the client sees it; show 0 hides the button and js_finish_callback names
        // the function called back.
        follow("lorlarix://hybird/left_navi_button?args={\"show\":0}&js_finish_callback=onLeft");

        assertEquals("javascript:onLeft('')", lastJs());
    }

    @Test
    public void commandTextWithALineBreakReachesThePageAsOneString() {
        Bundle args = new Bundle();
        args.putString("url", server.baseUrl() + "/lorlarixEvent/statics/neighbor/html/activity.html");
        args.putString("command", "onNotice");
        // The data holds a line break and an apostrophe, which must arrive escaped as backslash-n
        // and backslash-quote so the single-quoted JavaScript string stays one string; no link is
        // tapped, the command runs as the page opens.
        args.putString("data", "名额已满\n小李's 下周再办");
        openPage("webview", args);

        assertEquals("javascript:onNotice('名额已满\\n小李\\'s 下周再办')", lastJs());
    }

    @Test
    public void pageInfoClockAlertAndLoading() throws Exception {
        openActivityPage();

        tap("页面信息");
        JSONObject info = jsArgs("onPageInfo");
        assertEquals("webview", info.getString("page_name"));
        // page_nick is webview_ followed by the absolute URL of the page as opened.
        assertEquals("webview_" + pageUrl, info.getString("page_nick"));

        long before = System.currentTimeMillis();
        tap("当前时间");
        // before is read just ahead of the tap, so any timestamp the app takes afterwards is at
        // least that value.
        assertTrue(jsArgs("onTime").getLongValue("timestamp") >= before);

        tap("提交中");
        View loading = topFragment().getView().findViewById(R.id.yl_layout_loading);
        // The loading layer shows while submitting and is gone once the page reports completion.
        assertEquals(View.VISIBLE, loading.getVisibility());
        tap("提交完成");
        assertEquals(View.GONE, loading.getVisibility());

        tap("报名");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(dialogTexts(alert.getWindow().getDecorView()).contains("确定报名吗？"));
        // The dialog's button is found by its text; the page is told the clicked button's name.
        clickText(alert.getWindow().getDecorView(), "确定");
        assertEquals("确定", jsArgs("onAlert").getString("buttonName"));
    }

    @Test
    public void inviteANeighbourFromContactsBySmsOrPhone() throws Exception {
        // Registered under the contacts authority so the app's contact queries read from the
        // Contacts provider below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openActivityPage();

        tap("邀请邻居");
        ShadowActivity activity = shadowOf(topActivity());
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a contact URI ending in 7, the only id Contacts knows; the name
        // and number come from its two queries.
        activity.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        JSONObject contact = jsArgs("onContact");
        assertEquals("张阿姨", contact.getString("name"));
        assertEquals("13900000007", contact.getString("phoneNumber"));

        // tapOnly leaves out tap's extra idle; the started intent is read straight off the shadow
        // activity. The number dialled is the page's phone parameter, 13800000002, not the picked
        // contact's.
        tapOnly("电话");
        assertEquals("tel:13800000002", shadowOf(topActivity()).getNextStartedActivity().getDataString());

        tapOnly("短信邀请");
        Intent sms = shadowOf(topActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
        assertEquals("周末一起来烘焙吧", sms.getStringExtra("sms_body"));

        tapOnly("浏览器打开");
        Intent browser = shadowOf(topActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries only the page path on the server, without the query the page
        // was opened with.
        assertEquals(server.baseUrl() + "/lorlarixEvent/statics/neighbor/html/activity.html", browser.getDataString());
    }

    @Test
    public void closeHandsItsArgumentsToThePreviousPage() throws Exception {
        Bundle args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        openPage("person/profile", args);
        YlUserProfileFragment profile = (YlUserProfileFragment) topFragment();
        // The profile stays below the activity page, so closing returns to that same instance.
        openActivityPage();

        tap("报名完成");

        assertTrue(topFragment() == profile);
        // The close link's argument signed is put into the previous fragment's arguments.
        assertEquals("1", profile.getArguments().getString("signed"));
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        openActivityPage();

        tap("登录失效");

        assertTrue(topFragment() instanceof YlLoginFragment);
        // The login page opens and the stored token is emptied.
        assertEquals("", LoginUserPrefs.getInstance().getToken());
    }

    @Test
    public void feedbackPageSendsMyFeedback() throws Exception {
        openPage("person/settings", null);
        // The settings entry opens the feedback web page; loadPage reads it since no link was
        // tapped to load it.
        clickText("意见反馈");
        loadPage();

        // a blank text is refused on the page, as the native page refuses it
        assertTrue(run("send", "content", "  ").contains("sent"));
        assertEquals("提交内容不能为空哦", ShadowToast.getTextOfLatestToast());

        // the page's script sends the typed text through the app's gateway
        assertFalse(run("send", "content", "希望能按小区搜索").contains("sent"));
        idle();
        assertEquals("希望能按小区搜索", server.store().find("feedbacks", "uid", me.getString("userId")).getString("content"));
    }

    @Test
    public void shopGoodsPageListsTheGoodsAndOpensPublishing() throws Exception {
        JSONObject studio = new JSONObject();
        studio.put("userId", me.getString("userId"));
        studio.put("name", "老王小铺");
        studio.put("tags", new JSONArray());
        // One studio and one good are stored for me, so the goods page lists exactly that good.
        server.store().insert("studios", "id", studio);
        JSONObject good = new JSONObject();
        good.put("createUserId", me.getString("userId"));
        good.put("activityName", "手工曲奇");
        server.store().insert("studioActivities", "id", good);
        openPage("studio/manager", null);

        clickText("商品管理");
        loadPage();
        assertTrue(html().contains("<li>手工曲奇</li>"));

        tap("发布商品");
        assertTrue(topFragment() instanceof CommodityFormCategoryFragment);
    }

    @Test
    public void studioGuidePage() {
        openPage("studio/cheat", null);

        assertTrue(topFragment() instanceof YlWebViewFragment);
        // The guide's URL comes from the studio_guid_url string resource.
        assertEquals(topActivity().getString(R.string.studio_guid_url), topFragment().getArguments().getString("url"));
    }

    /**
     * The neighbourhood activity page, organised by 小李.
     */
    private void openActivityPage() throws Exception {
        // The neighbour is the organiser; the phone, channel and community parameters feed the
        // phone, channel and community links.
        pageUrl = "/lorlarixEvent/statics/neighbor/html/activity.html?userId=" + neighbour.getString("userId")
                + "&phone=13800000002&channelId=ch1&communityId=1001";
        openWebPage(pageUrl, "邻里活动");
        // Made absolute after the page opens, for the page_nick check.
        pageUrl = server.baseUrl() + pageUrl;
    }

    /**
     * The phone's contacts: 张阿姨 (id 7) with one number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Numbers are returned only when the first selection argument is 7; any other
            // selection, or none, gets an empty cursor.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selectionArgs != null && "7".equals(selectionArgs[0])) {
                    phones.addRow(new Object[]{7, "13900000007"});
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            // Any other contact URI answers one row only when its last segment is 7, as the URI
            // the test picks does.
            if ("7".equals(uri.getLastPathSegment())) {
                contacts.addRow(new Object[]{7, "张阿姨"});
            }
            return contacts;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is written: insert, delete and update do nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The activity page from another host (the local server reached as localhost): its app links,
     * plain or in the intent: form, are not acted on; the app's own page opens them (above).
     */
    @Test
    public void appLinksOfAPageFromAnotherHostAreNotActedOn() {
        Bundle args = new Bundle();
        // localhost with the server's port reaches the same server under a host other than the one
        // in baseUrl.
        args.putString("url", "http://localhost:" + server.port() + "/lorlarixEvent/statics/neighbor/html/activity.html");
        openPage("webview", args);
        WebView web = webView();
        // A profile link whose args are the neighbour's id as percent-encoded JSON; it is tried
        // plain and wrapped in the intent: form.
        String profile = "//pagehost/person/profile?args=%7B%22userId%22:%22" + neighbour.getString("userId") + "%22%7D";

        // false means the client declines the link and leaves it to the web view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lorlarix:" + profile));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent:" + profile + "#Intent;scheme=lorlarix;end"));
        idle();
        // After idling the web view page is still on top: no profile was opened.
        assertTrue(topFragment() instanceof YlWebViewFragment);
    }
}
