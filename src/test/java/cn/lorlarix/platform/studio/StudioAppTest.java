package cn.lorlarix.platform.studio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Studio, activity, thank and share page tests: users and what no studio page can make (goods,
 * their comments, feed posts) go straight into the server's store; the rest is done on the pages.
 */
public abstract class StudioAppTest extends AppTest {

    protected String user(String nickName, String commId) {
        JSONObject user = new JSONObject();
        user.put("nickName", nickName);
        user.put("sex", 1);
        user.put("commId", commId);
        JSONObject community = server.store().find("communities", "id", commId);
        user.put("commName", community.getString("communityName"));
        user.put("studioId", "");
        return server.store().insert("users", "userId", user).getString("userId");
    }

    /** Logs the user in as the login page does (prefs, cookie, studio id) and starts the app. */
    protected void signIn(String userId) {
        JSONObject user = server.store().find("users", "userId", userId);
        login(userId, user.getString("nickName"), user.getString("commId"));
        LoginUserPrefs.getInstance().setStudioId(user.getString("studioId"));
        startApp();
    }

    /** A studio as the create page leaves it on the server. */
    protected String studio(String ownerId, String name, String... tags) {
        JSONObject studio = new JSONObject();
        studio.put("userId", ownerId);
        studio.put("name", name);
        studio.put("summary", name + "的介绍");
        studio.put("tags", new JSONArray(java.util.Arrays.<Object>asList((Object[]) tags)));
        studio.put("backgroundImgUrl", server.baseUrl() + "/image/seed/sample.png");
        studio.put("createTime", System.currentTimeMillis());
        studio.put("level", 1);
        String id = server.store().insert("studios", "id", studio).getString("id");
        server.store().find("users", "userId", ownerId).put("studioId", id);
        return id;
    }

    protected String topic(String studioId, String content) {
        JSONObject studio = server.store().find("studios", "id", studioId);
        JSONObject topic = new JSONObject();
        topic.put("studioId", studioId);
        topic.put("uid", studio.getString("userId"));
        topic.put("content", content);
        topic.put("images", new JSONArray());
        topic.put("createTime", System.currentTimeMillis());
        topic.put("praiseUids", new JSONArray());
        topic.put("deleted", 0);
        return server.store().insert("studioTopics", "id", topic).getString("id");
    }

    /** One of a studio owner's goods (made by the commodity pages). */
    protected String good(String ownerId, String studioId, String name, long createTime) {
        JSONObject a = new JSONObject();
        a.put("createUserId", ownerId);
        a.put("studioId", studioId);
        a.put("activityName", name);
        a.put("createTime", createTime);
        return server.store().insert("studioActivities", "id", a).getString("id");
    }

    /** A neighbour's comment on a good (written by the web comment page). */
    protected String goodComment(String activityId, String userId, String score, String content) {
        JSONObject u = server.store().find("users", "userId", userId);
        JSONObject c = new JSONObject();
        c.put("activityId", activityId);
        c.put("userId", userId);
        c.put("userNickName", u.getString("nickName"));
        c.put("userSex", 1);
        c.put("commName", u.getString("commName"));
        c.put("score", score);
        c.put("content", content);
        c.put("createTime", System.currentTimeMillis() + server.store().table("activityComments").size());
        return server.store().insert("activityComments", "id", c).getString("id");
    }

    /** The top page's view (pages below it stay in the window). */
    protected View page() {
        return topFragment().getView();
    }

    protected boolean shows(String text) {
        for (String t : pageTexts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits (a few idles) for work still running in the background to show the text. */
    protected void assertShows(String text) {
        for (int i = 0; i < 10 && !shows(text); i++) {
            idle();
        }
        assertTrue("no " + text + " in " + pageTexts(), shows(text));
    }

    protected void assertNotShows(String text) {
        assertFalse(text + " in " + pageTexts(), shows(text));
    }

    /** Waits (a few idles) for a request still in flight to leave its row on the server. */
    protected JSONObject stored(String table, String field, Object value) {
        for (int i = 0; i < 10 && server.store().find(table, field, value) == null; i++) {
            idle();
        }
        return server.store().find(table, field, value);
    }

    /** Clicks the item of a grid or list that shows this text. */
    protected void clickItem(int listId, String text) {
        AbsListView list = (AbsListView) find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + pageTexts());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A picture file, as the photo album hands one back. */
    protected static File picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCD6456);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
