/*
 * Follows requests and notices from one neighbour to another through the local server and the
 * message centre page. Each test seeds users and data, signs in as the sender to act, then signs
 * in as the receiver to read. For a join request, the membership is checked before and after the
 * owner approves. For a follow and a reply, the entries shown are checked, and a row and its
 * avatar are opened.
 */
package cn.lorlarix.platform.msg;

import android.view.View;
import android.widget.AdapterView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.FeedAppTest;
import cn.lorlarix.platform.feed.ui.YlFeedDetailFragment;
import cn.lorlarix.platform.im.ImAppTest;
import cn.lorlarix.platform.msg.ui.YlMsgCenterGroupFragment;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A join request travels to the owner's message centre, and the owner's answer there decides the
 * membership; a follow and a reply to a topic reach the followed user's and the author's.
 */
public class MessageCentreTest extends ImAppTest {

    @Test
    public void aJoinRequestShowsInTheOwnersMessageCentreAndApprovingItAddsTheMember() {
        JSONObject owner = neighbour("老张");
        JSONObject applicant = neighbour("小李");
        // Only the owner is in the group, so the applicant starts outside it.
        JSONObject group = group("读书会", owner);
        signIn(applicant);

        openPage("group/applyJoin", args("groupId", group.getString("groupId")));
        type(R.id.yl_et_reason, "我也爱读书");
        clickText("确定");
        // The request is stored as one message row addressed to the owner.
        assertEquals(1, server.store().findAll("messages", "userId", owner.getString("userId")).size());

        // Signing in again switches the app to the owner.
        signIn(owner);
        openPage("person/messageCenter", null);
        idleUntil(() -> texts().contains("小李"));
        assertTrue(texts().contains("申请加入群 读书会：我也爱读书"));
        clickText("小李");
        assertTrue(topFragment() instanceof YlMsgCenterGroupFragment);
        // Membership is still absent while the request waits, so the approval button is what adds
        // it.
        assertFalse(isMember(group, applicant));
        click(R.id.yl_btn_ok);

        assertTrue(isMember(group, applicant));
        JSONObject answer = server.store().findAll("messages", "userId", applicant.getString("userId")).get(0);
        // The applicant receives one answer row, with msgType 12.
        assertEquals(12, answer.getIntValue("msgType"));
    }

    @Test
    public void aFollowAndAReplyToMyTopicShowInMyMessageCentre() {
        JSONObject me = neighbour("老张");
        JSONObject li = neighbour("小李");
        // Seeds a topic written by me and returns its id, which the detail page takes as postId.
        String topic = FeedAppTest.topicBy(me.getString("userId"), "谁家的猫跑丢了");
        signIn(li);
        openPage("person/profile", args("userId", me.getString("userId")));
        clickText("关注");
        openPage("feed/detail", args("postId", topic));
        type(R.id.yl_et_input_text, "在我家楼下");
        // The reply comes from the other neighbour, so it shows in me's message centre.
        click(R.id.yl_btn_input_send);

        signIn(me);
        openPage("person/messageCenter", null);
        idleUntil(() -> texts().contains("在我家楼下"));
        assertTrue(texts().contains("关注了你"));
        assertTrue(texts().contains("谁家的猫跑丢了"));
        clickText("在我家楼下");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedDetailFragment);

        // the replier's avatar on the reply row opens the replier's profile
        back();
        View row = find("在我家楼下");
        // Climbs from the text view to the child the AdapterView holds directly, which is the
        // whole reply row, so the avatar is found in that row only.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.yl_img_header).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlUserProfileFragment);
        assertTrue(pageTexts().toString(), pageTexts().contains("小李"));
    }
}
