/*
 * Drives the post detail page and the list rows that lead to it, signed in as 小王, with other
 * neighbours' topics and replies created through the server API before the app starts. Each test
 * reaches the home feed in post mode and acts on a row or on the detail page by real clicks. It
 * then checks both the screen texts and the store's posts and replies rows, so each change is
 * proved on the device side and the server side. Picked pictures are delivered by handing a result
 * Bundle straight to the detail fragment.
 */
package cn.lorlarix.platform.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.ui.YlFeedDetailFragment;
import cn.lorlarix.platform.im.widget.ReplyInputActionBar;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedDetailTest extends FeedAppTest {

    @Test
    public void detailTakesReplyAndPraiseThatTheListShows() {
        String me = signIn("小王");
        // Tagged with channel ch1; the returned postID is used to find the post in the store after
        // the detail page has acted on it.
        String cat = topicBy(neighbour("老李"), "谁家的猫跑丢了", "ch1");
        home();
        postMode();

        row("谁家的猫跑丢了").performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedDetailFragment);
        ((EditText) topFragment().getView().findViewById(R.id.yl_et_input_text)).setText("在我家楼下");
        topFragment().getView().findViewById(R.id.yl_btn_input_send).performClick();
        idle();
        assertTrue(texts().toString(), texts().contains("在我家楼下"));
        // Praise is clicked on the detail page after the reply has been sent, so one visit has to
        // raise both counts.
        topFragment().getView().findViewById(R.id.yl_layout_feed_list_item_praise).performClick();
        idle();
        JSONObject post = server.store().find("posts", "postID", cat);
        assertTrue(post.getJSONArray("praiseUids").contains(me));
        assertEquals(me, server.store().find("replies", "postID", cat).getString("uid"));

        // Back on the list, the row is looked up again rather than kept from before the detail
        // page opened; each count must read 1, from the single reply and the single praise.
        back();
        TextView praise = (TextView) row("谁家的猫跑丢了").findViewById(R.id.yl_layout_feed_list_item_praise_text);
        TextView replies = (TextView) row("谁家的猫跑丢了").findViewById(R.id.yl_layout_feed_list_item_reply_text);
        assertEquals("1", praise.getText().toString());
        assertEquals("1", replies.getText().toString());
    }

    @Test
    public void aReplyRowNamesTheRepliersCommunity() {
        signIn("小王");
        String li = neighbour("老李");
        String cat = topicBy(li, "谁家的猫跑丢了");
        JSONObject reply = new JSONObject();
        reply.put("postID", cat);
        reply.put("content", "在我家楼下");
        // The reply is made by 老李 through the server, so its row carries the community that
        // neighbour() stored for that user.
        call(li, "lorlarixWeb/postDetail/replyPostCreate/v3", reply);
        home();
        postMode();

        row("谁家的猫跑丢了").performClick();
        idle();
        TextView location = (TextView) row("在我家楼下").findViewById(R.id.yl_tv_feed_list_item_user_location);
        assertEquals("湖滨公寓 ", location.getText().toString());
    }

    @Test
    public void followingATopicFromTheListIsKept() {
        String me = signIn("小王");
        String lamp = topicBy(neighbour("老李"), "路灯又不亮了");
        home();
        postMode();

        row("路灯又不亮了").findViewById(R.id.yl_layout_feed_detail_bottom_more).performClick();
        idle();
        // Item 0 of the row's more menu follows the topic; the store's attentionUids must then
        // hold the signed-in user's id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertTrue(server.store().find("posts", "postID", lamp).getJSONArray("attentionUids").contains(me));

        row("路灯又不亮了").findViewById(R.id.yl_layout_feed_detail_bottom_more).performClick();
        idle();
        // Opening the menu again proves the list kept the followed state, because its first item
        // now offers to unfollow.
        assertEquals("取消关注话题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }

    @Test
    public void deletingOwnTopicRemovesItFromTheList() {
        String me = signIn("小王");
        // The topic is posted under the signed-in user's own id, so the row is theirs; item 1 of
        // its menu is then delete.
        String mine = topicBy(me, "周末一起打羽毛球");
        home();
        postMode();

        row("周末一起打羽毛球").findViewById(R.id.yl_layout_feed_detail_bottom_more).performClick();
        idle();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(1);
        idle();
        // Deletion waits on a confirm dialog; after it, the store marks the post deleted=1 and its
        // text is gone from the screen.
        clickText("确定");

        assertEquals(1, server.store().find("posts", "postID", mine).getIntValue("deleted"));
        assertNull(find("周末一起打羽毛球"));
    }

    @Test
    public void picturesPickedForAReplyAreDeletedOneAfterAnother() {
        signIn("小王");
        topicBy(neighbour("老李"), "谁家的猫跑丢了");
        home();
        postMode();

        row("谁家的猫跑丢了").performClick();
        idle();
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        Bundle picked = new Bundle();
        picked.putStringArrayList("images", images);
        ((YlFeedDetailFragment) topFragment()).onFragmentResult(10000, Activity.RESULT_OK, picked);
        idle();
        RecyclerView strip = (RecyclerView) topFragment().getView().findViewById(R.id.yl_recycler_images);
        // Deleting position 0 removes a.jpg and leaves b and c; position 1 is then c.jpg, so only
        // b.jpg should remain in the input bar.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.yl_iv_pic_delete).performClick();
        idle();
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.yl_iv_pic_delete).performClick();
        idle();

        ReplyInputActionBar bar = (ReplyInputActionBar) topFragment().getView().findViewById(R.id.yl_input_actionbar);
        assertEquals(Arrays.asList("/sdcard/b.jpg"), bar.getImages());
    }
}
