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
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.login.ui.YlLoginFragment;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web view page ("webview", "studio/cheat") with an H5 page of the local server: its
 * lorlarix://hybird actions, page links and service links. Robolectric's WebView runs no page, so
 * the test does the web engine's part: it reads the page the view loaded from the server and hands
 * a tapped link to the view's client, as the engine does.
 */
public class WebPageTest extends AppTest {

    private JSONObject organizer;
    private String pageUrl;
    private String html;

    @Before
    public void signIn() {
        JSONObject me = user("13800000001", "老王");
        organizer = user("13800000002", "小李");
        login(me.getString("userId"), "老王", "1001");
        startApp();
    }

    @Test
    public void serverPageShowsToastsAndOpensPages() throws Exception {
        openActivityPage();

        assertTrue(html.contains("周末亲子烘焙"));
        assertTrue(texts().contains("邻里活动"));

        tap("收藏");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        tap("发起人");
        assertTrue(topFragment() instanceof YlUserProfileFragment);
        assertTrue(texts().contains("小李"));
    }

    @Test
    public void unknownPageOpensTheUpgradePage() throws Exception {
        openActivityPage();

        tap("旧版页面");

        assertTrue(topFragment() instanceof YlWebViewFragment);
        assertEquals("http://backend.app.example/manage/statics/share/update/upgrade.html", topFragment().getArguments().getString("url"));
    }

    @Test
    public void gatewayCallsReturnTheServerAnswerToThePage() throws Exception {
        openActivityPage();

        tap("发起人资料");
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
    }

    @Test
    public void pageInfoClockAlertAndLoading() throws Exception {
        openActivityPage();

        tap("页面信息");
        JSONObject info = jsArgs("onPageInfo");
        assertEquals("webview", info.getString("page_name"));
        assertEquals("webview_" + pageUrl, info.getString("page_nick"));

        long before = System.currentTimeMillis();
        tap("当前时间");
        assertTrue(jsArgs("onTime").getLongValue("timestamp") >= before);

        tap("提交中");
        View loading = topFragment().getView().findViewById(R.id.yl_layout_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        tap("提交完成");
        assertEquals(View.GONE, loading.getVisibility());

        tap("报名");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(dialogTexts(alert.getWindow().getDecorView()).contains("确定报名吗？"));
        click(alert.getWindow().getDecorView(), "确定");
        assertEquals("确定", jsArgs("onAlert").getString("buttonName"));
    }

    @Test
    public void inviteANeighbourFromContactsBySmsOrPhone() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openActivityPage();

        tap("邀请邻居");
        ShadowActivity activity = shadowOf(topActivity());
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        activity.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        JSONObject contact = jsArgs("onContact");
        assertEquals("张阿姨", contact.getString("name"));
        assertEquals("13900000007", contact.getString("phoneNumber"));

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
        assertEquals(server.baseUrl() + "/lorlarixEvent/statics/neighbor/html/activity.html", browser.getDataString());
    }

    @Test
    public void closeHandsItsArgumentsToThePreviousPage() throws Exception {
        openActivityPage();
        Bundle args = new Bundle();
        args.putString("userId", organizer.getString("userId"));
        openPage("person/profile", args);
        YlUserProfileFragment profile = (YlUserProfileFragment) topFragment();
        openActivityPage();

        tap("报名完成");
        System.out.println("CLOSE top=" + topFragment() + " profile=" + profile + " args=" + profile.getArguments() + " act=" + topActivity());

        assertTrue(topFragment() == profile);
        assertEquals("1", profile.getArguments().getString("signed"));
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        openActivityPage();

        tap("登录失效");
        System.out.println("EXPIRED top=" + topFragment() + " token=" + LoginUserPrefs.getInstance().getToken() + " act=" + topActivity());

        assertTrue(topFragment() instanceof YlLoginFragment);
        assertEquals("", LoginUserPrefs.getInstance().getToken());
    }

    @Test
    public void studioGuidePage() {
        openPage("studio/cheat", null);

        assertTrue(topFragment() instanceof YlWebViewFragment);
        assertEquals(topActivity().getString(R.string.studio_guid_url), topFragment().getArguments().getString("url"));
    }

    private static JSONObject user(String phone, String nickName) {
        JSONObject user = new JSONObject();
        user.put("telephone", phone);
        user.put("nickName", nickName);
        user.put("sex", "1");
        user.put("photoUrl", "");
        user.put("commId", "1001");
        user.put("commName", "湖滨公寓");
        user.put("studioId", "");
        return server.store().insert("users", "userId", user);
    }

    /**
     * The neighbourhood activity page in the web view page, as the app opens a web page.
     */
    private void openActivityPage() throws Exception {
        pageUrl = server.baseUrl() + "/lorlarixEvent/statics/neighbor/html/activity.html?userId="
                + organizer.getString("userId") + "&phone=13800000002&channelId=ch1&communityId=1001";
        Bundle args = new Bundle();
        args.putString("url", pageUrl);
        args.putString("title", "邻里活动");
        openPage("webview", args);
        html = fetch(topFragment().getArguments().getString("url"));
    }

    private WebView webView() {
        return (WebView) topFragment().getView().findViewById(R.id.yl_webview);
    }

    private void tap(String linkText) {
        tapOnly(linkText);
        idle();
    }

    /**
     * What the web engine does when the user taps a link of the page: the link's address, with the
     * characters a URL cannot hold percent-encoded, goes to the web view's client.
     */
    private void tapOnly(String linkText) {
        Matcher m = Pattern.compile("<a href=\"([^\n]*?)\">" + Pattern.quote(linkText) + "</a>").matcher(html);
        assertTrue(linkText, m.find());
        StringBuilder url = new StringBuilder();
        for (byte b : m.group(1).replace("&amp;", "&").getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            url.append(c > 126 || c <= 32 || "\"{}|\\^<>`".indexOf(c) >= 0 ? String.format("%%%02X", c) : String.valueOf((char) c));
        }
        WebView web = webView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastJs() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * The argument of the page's JS function the app called last.
     */
    private JSONObject jsArgs(String function) {
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:" + function + "({"));
        return JSON.parseObject(js.substring(("javascript:" + function + "(").length(), js.length() - 1));
    }

    private void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogTexts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(dialogTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * The phone's contacts: 张阿姨 (id 7) with one number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selectionArgs != null && "7".equals(selectionArgs[0])) {
                    phones.addRow(new Object[]{7, "13900000007"});
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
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
}
