/*
 * Checks two submission pages against the server's store. One is a report on another user's topic,
 * reached from the topic row's more button and a dialog. The other is the feedback page, opened by
 * its route. Each record is found afterwards by the signed-in user's id or the topic id, and the
 * matching success toast is asserted.
 */
package cn.lorlarix.platform.feed;

import android.widget.EditText;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedReportFragment;
import cn.lorlarix.platform.post.ui.YlFeedbackFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportAndFeedbackTest extends FeedAppTest {

    @Test
    public void reportingANeighboursTopicKeepsTheChosenReason() {
        String me = signIn("小王");
        String ad = topicBy(neighbour("老李"), "低价代开发票");
        home();
        postMode();

        // The row's more button opens a dialog, and clickOnItem(1) picks its second item, which
        // must lead to the report page.
        row("低价代开发票").findViewById(R.id.yl_layout_feed_detail_bottom_more).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedReportFragment);
        ListView reasons = (ListView) topFragment().getView().findViewById(R.id.yl_listview);
        // Three reasons are listed; clicking position 0 must store 广告骚扰 as reportContent on a row
        // keyed by the postId that topicBy returned.
        assertEquals(3, reasons.getCount());
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        clickText("提交");

        JSONObject report = server.store().find("feedReports", "postId", ad);
        // The report carries the reporter's id, the value signIn returned, under uid.
        assertEquals(me, report.getString("uid"));
        assertEquals("广告骚扰", report.getString("reportContent"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackReachesTheServer() {
        String me = signIn("小王");
        home();
        openPage("feedback/post", null);
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedbackFragment);
        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("希望能按小区搜索");
        clickText("提交");

        // The feedback row is found by the signed-in user's id under uid.
        JSONObject feedback = server.store().find("feedbacks", "uid", me);
        assertEquals("希望能按小区搜索", feedback.getString("content"));
        // This toast ends with a full-width exclamation mark and the report toast does not, so the
        // two texts are asserted separately.
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }
}
