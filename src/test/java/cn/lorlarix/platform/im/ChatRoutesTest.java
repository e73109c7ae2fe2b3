/*
 * Calls chat and IM routes by command name through TaskMessage, the way a page's service URL would
 * reach them, and reads typed responses from the result Bundle. run() wraps one command: it copies
 * the inputs into the message's in params and sends the message. Its success callback records the
 * out params in a one-slot array, and run() idles until that slot fills. The rich message test
 * does not use run(); it waits until the server holds a message for the target.
 */
package cn.lorlarix.platform.im;

import android.os.Bundle;

import cn.lorlarix.platform.im.model.GroupMemberListGroupMember;
import cn.lorlarix.platform.im.model.GroupMemberReceivedType;
import cn.lorlarix.platform.im.model.MessageList;
import cn.lorlarix.platform.im.model.MessageListGetNew;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The chat routes that pages reach through lorlarix:// service URLs (no Java sender).
 */
public class ChatRoutesTest extends ImAppTest {

    private Bundle run(String cmd, Bundle in) {
        TaskMessage message = new TaskMessage(cmd);
        // putAll copies every key of the caller's Bundle, so run() can pass both string and int
        // arguments.
        message.getInParams().putAll(in);
        // A one-element array lets the anonymous callback write its result back into this method;
        // a plain local could not be assigned from inside it.
        final Bundle[] out = new Bundle[1];
        message.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage result) {
                super.onSuccess(result);
                out[0] = result.getOutParams();
            }
        });
        message.send();
        idleUntil(() -> out[0] != null);
        // The out params are returned as the callback received them, and the caller reads
        // "response" from them.
        return out[0];
    }

    @Test
    public void theOfficeMessagesGroupMembersAndNotifyTypeAreFetched() {
        JSONObject me = neighbour("小王");
        JSONObject owner = neighbour("老张");
        JSONObject group = group("读书会", owner, me);
        signIn(me);

        Bundle in = args("chat_target_id", "office1001");
        in.putInt("key_extra_message_list_size", 20);
        MessageList.Response office = (MessageList.Response) run("chat/get_message_list", in).getSerializable("response");
        // office1001 names 湖滨公寓物业服务中心 on the server and holds two messages.
        assertEquals("湖滨公寓物业服务中心", office.getData().getName());
        assertEquals(2, office.getData().getMessage().size());
        Bundle since = args("chat_target_id", "office1001", "key_extra_message_id", "1");
        MessageListGetNew.Response newer = (MessageListGetNew.Response) run("chat/get_message_new", since).getSerializable("response");
        // Asking from message id 1 returns one message of the two.
        assertEquals(1, newer.getData().getMessage().size());
        GroupMemberReceivedType.Response type = (GroupMemberReceivedType.Response) run("chat/get_group_notify_type", new Bundle())
                .getSerializable("response");
        // The notify type takes an empty Bundle, and the expected type is 0.
        assertEquals(0, type.getData().getType());

        GroupMemberListGroupMember.Response members = (GroupMemberListGroupMember.Response) run("chat/get_group_member_list",
                args("groupId", group.getString("groupId"))).getSerializable("response");
        // The creator comes back apart from the member list, so the first entry of memberList is
        // the other member, 小王, and not the owner.
        assertEquals("老张", members.getData().getMember().getCreate().getNickName());
        assertEquals("小王", members.getData().getMember().getMemberList().get(0).getNickName());
    }

    @Test
    public void aRichMessageRouteSendsTheCardToTheTarget() {
        JSONObject me = neighbour("小王");
        final JSONObject friend = neighbour("小周");
        signIn(me);
        openPage("neighbor/home", null);
        // The test opens a page and waits for ChatHelper to report a connection before sending,
        // since the card goes out over the chat connection.
        idleUntil(() -> ChatHelper.getInstance() != null && ChatHelper.getInstance().isConnected());

        JSONObject card = new JSONObject();
        card.put("id", "act7");
        card.put("title", "周末市集");
        card.put("content", "周六上午");
        card.put("itemType", 11);
        TaskMessage message = new TaskMessage("im/send_rich_content_message");
        message.getInParams().putString("targetID", friend.getString("userId"));
        message.getInParams().putInt("type", 1);
        // The card is passed as a Serializable JSONObject, and its fields come back inside the
        // stored message's extra.
        message.getInParams().putSerializable("content", card);
        message.send();
        // The wait ends when any message addressed to the friend exists, so the first one is the
        // card.
        idleUntil(() -> !server.store().findAll("imMessages", "target", friend.getString("userId")).isEmpty());

        JSONObject sent = server.store().findAll("imMessages", "target", friend.getString("userId")).get(0);
        // Type 1 in the in params must produce a PRIVATE message on the server.
        assertEquals("PRIVATE", sent.getString("type"));
        // Both content and its extra field are JSON strings, so two parses are needed to reach the
        // card's id.
        assertEquals("act7", JSON.parseObject(JSON.parseObject(sent.getString("content")).getString("extra")).getString("id"));
    }
}
