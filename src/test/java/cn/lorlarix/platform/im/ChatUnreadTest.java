/*
 * Checks unread counts by sending messages as another user through the server and reading the home
 * activity's views. badge() reads the tips view in the fourth child of the tab host. shown()
 * returns a view's text only while it is on screen, so null means the view is hidden or absent.
 * Both tests wait with idleUntil on these values before asserting them.
 */
package cn.lorlarix.platform.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unread messages on the home page: the 邻居 tab's badge, the conversation rows and the
 * new-message notification.
 */
public class ChatUnreadTest extends ImAppTest {

    @Test
    public void readingAChatClearsItsRowCountAndTheNeighbourBadge() throws Exception {
        JSONObject me = neighbour("小王");
        JSONObject other = neighbour("小李");
        signIn(me);
        // Index 3 is the fourth tab, the one whose badge badge() reads; opening it shows the
        // conversation rows whose count view is checked.
        tabs().getChildAt(3).performClick();
        idle();
        sendAs(other, "PRIVATE", me.getString("userId"), "你好");
        sendAs(other, "PRIVATE", me.getString("userId"), "在吗");
        // Two messages from one sender must read 2 on the conversation row and 2 on the tab badge.
        idleUntil(() -> "2".equals(shown(R.id.yl_tv_count)) && "2".equals(badge()));
        assertEquals("2", shown(R.id.yl_tv_count));
        assertEquals("2", badge());

        clickText("小李");
        idleUntil(() -> texts().contains("在吗"));
        back();
        // Reading the chat and coming back must hide both counts rather than leave them showing 0.
        idleUntil(() -> shown(R.id.yl_tv_count) == null && badge() == null);

        assertEquals(null, shown(R.id.yl_tv_count));
        assertEquals(null, badge());
    }

    @Test
    public void aUserStayingOnTheFeedGetsTheBadgeAndANotification() throws Exception {
        JSONObject me = neighbour("小王");
        JSONObject other = neighbour("小李");
        signIn(me);
        // Without opening the neighbour tab, one incoming message must still raise the badge and
        // post a notification.
        sendAs(other, "PRIVATE", me.getString("userId"), "你好");
        idleUntil(() -> "1".equals(badge()));

        assertEquals("1", badge());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertFalse(notifications.isEmpty());
        // With one unread message the notification's content text must name the count 1.
        assertEquals("你有1条未读消息", shadowOf(notifications.get(0)).getContentText());
    }

    private ViewGroup tabs() {
        return (ViewGroup) topActivity().findViewById(R.id.yl_home_tab_host);
    }

    /** The 邻居 tab's badge, null while it is hidden. */
    private String badge() {
        TextView tips = (TextView) tabs().getChildAt(3).findViewById(R.id.yl_home_tab_tips);
        // isShown is false when any parent is hidden too, so a badge inside a hidden tab also
        // reads as null.
        return tips.isShown() ? tips.getText().toString() : null;
    }

    /** The text of the shown view with this id in the top activity, null when none shows. */
    private String shown(int id) {
        TextView view = (TextView) topActivity().findViewById(id);
        // A missing view and a hidden one both give null, so callers cannot tell them apart.
        return view != null && view.isShown() ? view.getText().toString() : null;
    }
}
