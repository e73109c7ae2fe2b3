package cn.lorlarix.platform.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedHomeStudyFragment;
import cn.lorlarix.platform.post.ui.YlPostTypeSelectFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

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

    /** The app's user, signed in as the login page leaves it. */
    protected String signIn(String nickName) {
        String userId = neighbour(nickName);
        login(userId, nickName, "1001");
        LoginUserPrefs.getInstance().setAddress("湖滨公寓");
        return userId;
    }

    /** Calls the server as another user would (userID identifies the caller). */
    public static JSONObject call(String userId, String path, JSONObject params) {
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

    /** The publish button in the middle of the home page's tab bar: the publish menu. */
    protected ListView publishMenu() {
        topFragment().getView().findViewById(R.id.yl_home_publish).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlPostTypeSelectFragment);
        return (ListView) topFragment().getView().findViewById(R.id.yl_listview);
    }

    /** A publish type of the menu, by its title. */
    protected void choose(ListView types, String title) {
        for (int i = 0; i < types.getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if (title.equals(((TextView) row.findViewById(R.id.yl_tv_title)).getText().toString())) {
                types.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(title + " not offered");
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
    public static String topicBy(String userId, String content, String... channelIds) {
        JSONObject params = new JSONObject();
        params.put("content", content);
        params.put("postType", 1);
        params.put("channelIds", channelIds);
        call(userId, "lorlarixWeb/postDetail/postCreate/v4", params);
        return server.store().find("posts", "content", content).getString("postID");
    }
}
