package cn.lorlarix.platform.feed;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedHomeStudyFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Feed pages: a signed-in neighbour of 湖滨公寓 (1001), and other neighbours who act through the
 * server's own API.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class FeedAppTest extends AppTest {

    /** A user row on the server, like the one sign-in creates. */
    protected String neighbour(String nickName) {
        JSONObject user = new JSONObject();
        user.put("nickName", nickName);
        user.put("photoUrl", server.baseUrl() + "/image/seed/sample.png");
        user.put("sex", 1);
        user.put("commId", "1001");
        user.put("commName", "湖滨公寓");
        server.store().insert("users", "userId", user);
        return user.getString("userId");
    }

    /** The app's user, signed in as the login page leaves it, on a phone with wifi. */
    protected String signIn(String nickName) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        String userId = neighbour(nickName);
        login(userId, nickName, "1001");
        Utils.syncCookies(userId, "lorlarix_uid=" + userId + "; domain=.lorlarix.cn; path=/");
        LoginUserPrefs.getInstance().setAddress("湖滨公寓");
        return userId;
    }

    /** Calls the server as another user would (userID identifies the caller). */
    protected JSONObject call(String userId, String path, JSONObject params) {
        try {
            params.put("userID", userId);
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app and closes the first-run guide over the home page. */
    protected void home() {
        startApp();
        closeGuide();
    }

    /** The home feed in post mode (the titlebar's mode switch), its guide closed. */
    protected void postMode() {
        ViewGroup menus = (ViewGroup) topFragment().getView().findViewById(R.id.yl_titlebar_menubar);
        menus.getChildAt(0).performClick();
        idle();
        closeGuide();
    }

    private void closeGuide() {
        if (topFragment() instanceof YlFeedHomeStudyFragment) {
            topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
            idle();
        }
    }

    /** The shown view with this text, in the dialog on top if one shows, else the top page. */
    protected View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return find(topActivity().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (or the clickable view holding it). */
    protected void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError(text + " not shown in " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The back key, as the device sends it. */
    protected void back() {
        topActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        topActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The list row (item view of its RecyclerView) that shows this text. */
    protected View row(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError(text + " not shown in " + texts());
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A topic another neighbour posted (optionally in channels). */
    protected String topicBy(String userId, String content, String... channelIds) {
        JSONObject params = new JSONObject();
        params.put("content", content);
        params.put("postType", 1);
        params.put("channelIds", channelIds);
        call(userId, "lorlarixWeb/postDetail/postCreate/v4", params);
        return server.store().find("posts", "content", content).getString("postID");
    }
}
