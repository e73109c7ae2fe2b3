/*
 * Opens the pages that pushed group messages lead to, passing the push fields as page arguments,
 * and checks the membership and message tables afterwards. Apply and invite rows are inserted into
 * the store first so the pages have a request to act on. The last test hands an intent straight to
 * the notification receiver and checks which page ends up on top.
 */
package cn.lorlarix.platform.im;

import android.content.Intent;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.im.ui.ChatNotificationBroadcastReceiver;
import cn.lorlarix.platform.im.ui.YlChatCustomerServiceFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pages a pushed group message opens, and the tap on a chat notification.
 */
public class GroupMessagePagesTest extends ImAppTest {

    @Test
    public void theOwnerAcceptsAPushedJoinRequest() {
        JSONObject owner = neighbour("老张");
        JSONObject applicant = neighbour("小李");
        JSONObject group = group("读书会", owner);
        JSONObject apply = new JSONObject();
        apply.put("groupId", group.getString("groupId"));
        apply.put("userId", applicant.getString("userId"));
        apply.put("status", 0);
        // insert fills applyId on this object, which is why it is read back for the page
        // arguments.
        server.store().insert("groupApplies", "applyId", apply);
        signIn(owner);

        // msgType 11 opens the owner's verify page for this request, and OK accepts it.
        openPage("group/ownerVerify", args("msgType", "11", "groupId", group.getString("groupId"), "groupName", "读书会",
                "userId", applicant.getString("userId"), "userName", "小李", "applyId", apply.getString("applyId"), "reason", "想读书"));
        assertTrue(texts().contains("小李"));
        click(R.id.yl_btn_ok);

        assertTrue(isMember(group, applicant));
    }

    @Test
    public void anInviteeJoinsFromThePushedInvitationAndTheInviterSeesTheOutcome() {
        JSONObject owner = neighbour("老张");
        JSONObject invitee = neighbour("小周");
        JSONObject group = group("读书会", owner);
        JSONObject invite = new JSONObject();
        invite.put("groupId", group.getString("groupId"));
        invite.put("inviterId", owner.getString("userId"));
        invite.put("userId", invitee.getString("userId"));
        invite.put("status", 0);
        // Invites use the same applyId key name as applies.
        server.store().insert("groupInvites", "applyId", invite);
        signIn(invitee);

        // msgType 18 opens the invitation page for the invitee.
        openPage("group/inviteVerify", args("msgType", "18", "groupId", group.getString("groupId"), "groupName", "读书会",
                "userId", owner.getString("userId"), "userName", "老张", "applyId", invite.getString("applyId"),
                "content", "老张 邀请你加入群 读书会"));
        click(R.id.yl_btn_ok);
        assertTrue(isMember(group, invitee));

        // get(0) takes the owner's first message, which must be the outcome of the invitation with
        // msgType 19.
        JSONObject outcome = server.store().findAll("messages", "userId", owner.getString("userId")).get(0);
        assertEquals(19, outcome.getIntValue("msgType"));
        // The outcome page is given the stored message's content and createTime and must show that
        // content.
        openPage("group/verifyStatus", args("msgType", "19", "groupId", group.getString("groupId"), "groupName", "读书会",
                "content", outcome.getString("content"), "currentTime", outcome.getString("createTime")));
        assertTrue(texts().contains(outcome.getString("content")));
    }

    @Test
    public void tappingACustomerServiceNotificationOpensThatChat() {
        JSONObject me = neighbour("小王");
        signIn(me);

        Intent tap = new Intent("lorlarix.action.broadcast.notification.receive.msg");
        tap.addCategory(Intent.CATEGORY_DEFAULT);
        // Conversation type 100 must route to the customer service chat.
        tap.putExtra("chat_conversation_type", 100);
        new ChatNotificationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        idle();

        // After the tap the application must be running with the customer service chat on top.
        assertTrue(YlApplication.isRunning());
        assertTrue(topFragment() instanceof YlChatCustomerServiceFragment);
    }
}
