package cn.lorlarix.platform.webview;

import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the web page tests: a signed-in user (老王) and a neighbour (小李) of 湖滨公寓, and the
 * web engine's part, which Robolectric's WebView does not play: the page the web view page loads is
 * read (through the page's client, then from the local server), a tapped link goes to the web
 * view's client as the engine hands it over, and the page's script runs in Rhino.
 */
public abstract class WebAppTest extends AppTest {

    protected JSONObject me;
    protected JSONObject neighbour;
    private String html;

    @Before
    public void signIn() {
        // the phone's Android id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        me = user("13800000001", "老王");
        neighbour = user("13800000002", "小李");
        login(me.getString("userId"), "老王", "1001");
        LoginUserPrefs.getInstance().setPhoneNumber("13800000001");
        LoginUserPrefs.getInstance().setStatus("setup_verifi_success");
        startApp();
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
     * Opens a page of the local server in the web view page, as the app opens web pages.
     */
    protected void openWebPage(String path, String title) throws Exception {
        Bundle args = new Bundle();
        args.putString("url", server.baseUrl() + path);
        args.putString("title", title);
        openPage("webview", args);
        loadPage();
    }

    /**
     * Reads the page the web view page shows as the engine does: the page's client first (the
     * app's H5 cache), then the network.
     */
    protected void loadPage() throws Exception {
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlWebViewFragment);
        String url = topFragment().getArguments().getString("url");
        WebResourceResponse local = shadowOf(webView()).getWebViewClient().shouldInterceptRequest(webView(), url);
        html = local != null ? read(local.getData()) : read(new URL(url).openStream());
    }

    protected String html() {
        return html;
    }

    protected WebView webView() {
        return (WebView) topFragment().getView().findViewById(R.id.yl_webview);
    }

    protected void tap(String linkText) {
        tapOnly(linkText);
        idle();
    }

    /**
     * A tap on a link of the page.
     */
    protected void tapOnly(String linkText) {
        Matcher m = Pattern.compile("<a href=\"([^\n]*?)\">" + Pattern.quote(linkText) + "</a>").matcher(html);
        assertTrue(linkText, m.find());
        follow(m.group(1).replace("&amp;", "&"));
    }

    /**
     * An address the page goes to: with the characters a URL cannot hold percent-encoded, it goes to
     * the web view's client, which takes it over.
     */
    protected void follow(String address) {
        StringBuilder url = new StringBuilder();
        for (byte b : address.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            url.append(c > 126 || c <= 32 || "\"{}|\\^<>`".indexOf(c) >= 0 ? String.format("%%%02X", c) : String.valueOf((char) c));
        }
        WebView web = webView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a function of the page's script as the engine does (Rhino), on the page's elements: each
     * element with an id starts with its hidden attribute, and the field holds the typed text. The
     * address the script goes to is followed. Answers the ids of the elements hidden after it.
     */
    protected List<String> run(String function, String fieldId, String typed) {
        Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(html);
        assertTrue(script.find());
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "html", html);
            ScriptableObject.putProperty(scope, "typed", typed);
            cx.evaluateString(scope, "var location = {}, elements = {};"
                    + "html.replace(/<\\w+ id=\"(\\w+)\"([^>]*)>/g, function (tag, id, attrs) {"
                    + " elements[id] = {value: '', hidden: / hidden/.test(attrs)}; });"
                    + "var document = {getElementById: function (id) { return elements[id]; }};"
                    + "elements['" + fieldId + "'].value = typed;", "dom", 1, null);
            cx.evaluateString(scope, script.group(1), "page", 1, null);
            cx.evaluateString(scope, function + "()", function, 1, null);
            Object href = cx.evaluateString(scope, "location.href", "href", 1, null);
            if (href instanceof CharSequence) {
                follow(href.toString());
            }
            return Arrays.asList(String.valueOf(cx.evaluateString(scope,
                    "Object.keys(elements).filter(function (id) { return elements[id].hidden; }).join()", "hidden", 1, null)).split(","));
        } finally {
            Context.exit();
        }
    }

    protected String lastJs() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * The argument of the page's JS function the app called last.
     */
    protected JSONObject jsArgs(String function) {
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:" + function + "({"));
        return JSON.parseObject(js.substring(("javascript:" + function + "(").length(), js.length() - 1));
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    protected static String dialogTexts(View view) {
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
}
