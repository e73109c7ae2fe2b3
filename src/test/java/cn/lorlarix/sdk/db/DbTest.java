/*
 * Checks the local database through the Sdk's DbManager and the tracking path that feeds it. The
 * first test saves and queries TrackRecorder rows, then RedKey rows written under two logins, and
 * deletes them first by condition and then by list. The second test sends twenty control events
 * from the started app and looks for one of them in the local server's tracks table.
 */
package cn.lorlarix.sdk.db;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.manager.redkey.RedKey;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.track.task.TrackRecorder;
import cn.lorlarix.sdk.config.DbConfigs;
import cn.lorlarix.sdk.db.sqlite.WhereBuilder;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local database: rows saved are found again; the tracking routes store events and send them.
 */
public class DbTest extends AppTest {

    /**
     * A red dot of the logged-in user.
     */
    private static RedKey redKey(String key, String text) {
        RedKey redKey = new RedKey();
        redKey.setReadKey(key);
        redKey.setDisplayText(text);
        return redKey;
    }

    @Test
    public void savedRowsAreFoundAgain() throws Exception {
        DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
        // The log text holds double quotes and an apostrophe, so finding it again by equality
        // shows the value passes through the where clause intact.
        TrackRecorder saved = new TrackRecorder("{\"event_id\":\"it's\"}");
        db.save(saved);
        TrackRecorder found = db.selector(TrackRecorder.class).where("log", "=", "{\"event_id\":\"it's\"}").findFirst();
        assertNotNull(found);
        assertEquals(saved.getLog(), found.getLog());

        // red_key has a unique index on (key, uid): replace keeps one row per pair
        login("u1", "Alice", "c1");
        // Two replaces for u1 and one for u2 must leave two rows, and u1's row must read "2", so
        // the second replace took the place of the first.
        db.replace(redKey("feed", "1"));
        db.replace(redKey("feed", "2"));
        login("u2", "Bob", "c1");
        db.replace(redKey("feed", "3"));
        assertEquals(2, db.selector(RedKey.class).count());
        RedKey u1 = db.selector(RedKey.class).where("key", "=", "feed").and("uid", "=", "u1").findFirst();
        assertEquals("2", u1.getDisplayText());
        // limit(1) must cap the result at one row although two exist.
        List<RedKey> first = db.selector(RedKey.class).limit(1).findAll();
        assertEquals(1, first.size());

        // Deleting by a WhereBuilder removes only u1's row; the list delete after it removes the
        // rest, leaving a count of 0.
        db.delete(RedKey.class, WhereBuilder.b("key", "=", "feed").and("uid", "=", "u1"));
        assertNull(db.selector(RedKey.class).where("uid", "=", "u1").findFirst());
        db.delete(db.selector(RedKey.class).findAll());
        assertEquals(0, db.selector(RedKey.class).count());
    }

    @Test
    public void trackedEventsAreStoredAndUploaded() throws Exception {
        startApp();
        // Twenty events are sent, but the test asserts only that at least one of them shows up in
        // the tracks table.
        for (int i = 0; i < 20; i++) {
            Tracker.onControlEvent("db_test_button", "db_test_page");
        }
        idle();

        boolean sent = false;
        for (JSONObject event : server.store().table("tracks")) {
            JSONObject args = event.getJSONObject("args");
            // Events without args are skipped rather than failing on null, and sent stays true
            // once any event matches.
            sent |= args != null && "db_test_button".equals(args.getString("control_name"));
        }
        assertTrue(sent);
    }
}
