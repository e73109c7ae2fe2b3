/*
 * Drives the share pages the way a user would and checks what reaches the local server's
 * imMessages table. A test first seeds the server store with neighbours, groups and contacts, then
 * signs one neighbour in. It opens a page by route with a Bundle of arguments, picks a target,
 * confirms the dialog and waits for the matching message. sent() finds the stored message by
 * conversation type and target, and extra() unpacks the card payload from it. The fields me,
 * friend and group are filled only by meWithAFriendAndAGroup, so only the tests that call it can
 * read them.
 */
package cn.lorlarix.platform.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.config.ConstantChat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing into conversations: a post to a group or a neighbour, cards picked inside a chat, the
 * customer service chat, and the group picker of activities.
 */
public class SharePagesTest extends ImAppTest {

    /**
     * Set by meWithAFriendAndAGroup; tests that do not call it use locals of the same names
     * instead.
     */
    private JSONObject me;
    private JSONObject friend;
    private JSONObject group;

    /**
     * The signed-in user has one contact and one group of their own; the chat tab connects.
     */
    private void meWithAFriendAndAGroup() {
        me = neighbour("小王");
        friend = neighbour("小周");
        // Only me is passed, so me is both the owner and the sole member of this group.
        group = group("读书会", me);
        JSONObject contact = new JSONObject();
        contact.put("userId", me.getString("userId"));
        // The friend's id goes under the key contractId; this row makes the friend one of me's
        // contacts.
        contact.put("contractId", friend.getString("userId"));
        contact.put("time", System.currentTimeMillis());
        server.store().table("contacts").add(contact);
        signIn(me);
        // The chat client is started from the neighbour home page, and the wait below holds until
        // it is connected; getInstance is checked for null because there may be no client right
        // after sign-in.
        openPage("neighbor/home", null);
        idleUntil(() -> ChatHelper.getInstance() != null && ChatHelper.getInstance().isConnected());
    }

    /**
     * Returns the first stored message whose type and target both match, or null; idleUntil polls
     * until it stops being null. The arguments sit on the left of equals, so a stored row without
     * these fields simply does not match.
     */
    private static JSONObject sent(String type, String target) {
        for (JSONObject m : server.store().table("imMessages")) {
            if (type.equals(m.getString("type")) && target.equals(m.getString("target"))) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject extra(JSONObject message) {
        // The message content is a JSON string whose extra field is itself a JSON string, so it is
        // parsed twice. For example, content {"extra":"{\"id\":\"post1\"}"} yields an object with
        // id post1.
        return JSON.parseObject(JSON.parseObject(message.getString("content")).getString("extra"));
    }

    @Test
    public void aPostIsSharedToAGroupAndToANeighbour() {
        meWithAFriendAndAGroup();
        // args takes keys and values in turns; itemType goes in as the string 11 and is read back
        // as the number 11 further down.
        Bundle post = args("id", "post1", "title", "周末跑步", "content", "湖边集合", "imageUrl", "",
                "itemType", "11", "url", server.baseUrl() + "/h5/post1", "cardName", "分享");

        // The same post bundle feeds both pickers: first the conversation picker, then the
        // neighbour picker.
        openPage("chat/selectConversation", post);
        idleUntil(() -> texts().contains("读书会"));
        clickText("读书会");
        clickDialog("确定");
        idleUntil(() -> sent("GROUP", group.getString("groupId")) != null);
        assertEquals("post1", extra(sent("GROUP", group.getString("groupId"))).getString("id"));

        openPage("share/person/select", post);
        idleUntil(() -> texts().contains("小周"));
        clickText("小周");
        clickDialog("确定");
        idleUntil(() -> sent("PRIVATE", friend.getString("userId")) != null);
        // Shows that the itemType string from the bundle reaches the card as a number.
        assertEquals(11, extra(sent("PRIVATE", friend.getString("userId"))).getIntValue("itemType"));
    }

    @Test
    public void aFullPageOfContactsGoesOnToTheNextPage() {
        JSONObject me = neighbour("小王");
        // Twenty-one contacts with times 999 down to 979, so the first neighbour carries the
        // largest time.
        for (int i = 1; i <= 21; i++) {
            JSONObject contact = new JSONObject();
            contact.put("userId", me.getString("userId"));
            contact.put("contractId", neighbour("邻居" + i).getString("userId"));
            contact.put("time", 1000L - i);
            server.store().table("contacts").add(contact);
        }
        signIn(me);

        openPage("share/person/select", args("id", "post1", "title", "周末跑步", "itemType", "11", "cardName", "分享"));
        idleUntil(() -> texts().contains("邻居1"));
        // The list is taken once, so the wait below polls this same view.
        RecyclerView list = (RecyclerView) topFragment().getView().findViewById(R.id.yl_recycler);
        scrollToEnd();
        // a scroll at the foot of the list asks for the next page
        list.smoothScrollBy(0, 100);
        idleUntil(() -> list.getAdapter().getItemCount() > 24);
        // A second scroll lays out the newly appended rows, so the last neighbour can appear in
        // texts().
        scrollToEnd();
        assertTrue(texts().contains("邻居21"));
    }

    @Test
    public void neighbourAndGroupCardsPickedInAChatAreSentIntoIt() {
        meWithAFriendAndAGroup();
        JSONObject other = neighbour("小赵");
        // The chat partner is a neighbour who is neither me's contact nor the friend.
        openPage("chat/private", args("targetID", other.getString("userId"), "title", "小赵"));
        idleUntil(() -> ChatHelper.getInstance().isConnected());

        click(R.id.yl_btn_input_more);
        clickText("推荐邻居");
        idleUntil(() -> texts().contains("小周"));
        clickText("小周");
        clickDialog("确定");
        idleUntil(() -> sent("PRIVATE", other.getString("userId")) != null);
        // The neighbour card names the recommended friend by userId, not the chat partner.
        JSONObject card = extra(sent("PRIVATE", other.getString("userId")));
        assertEquals("推荐邻居", card.getString("cardName"));
        assertEquals(friend.getString("userId"), card.getString("id"));

        click(R.id.yl_btn_input_more);
        clickText("推荐群组");
        idleUntil(() -> texts().contains("读书会"));
        clickText("读书会");
        clickDialog("确定");
        // Waits for a count of two rather than calling sent(), because sent() already finds the
        // first card.
        idleUntil(() -> server.store().findAll("imMessages", "target", other.getString("userId")).size() == 2);
        List<JSONObject> toOther = server.store().findAll("imMessages", "target", other.getString("userId"));
        // Index 1 is read as the group card, the second message sent to this partner.
        assertEquals(10, extra(toOther.get(1)).getIntValue("itemType"));
        assertEquals("推荐群组", extra(toOther.get(1)).getString("cardName"));
    }

    @Test
    public void theCustomerServiceChatSendsToTheServiceAccount() {
        JSONObject me = neighbour("小王");
        signIn(me);

        openPage("chat/qa", null);
        idleUntil(() -> ChatHelper.getInstance().isConnected());
        assertTrue(texts().contains("要勾搭我？先描述你的问题或建议吧~"));
        type(R.id.yl_et_input_text, "怎么修改小区");
        click(R.id.yl_btn_input_send);
        // The customer service conversation targets the id from ConstantChat, and the sender must
        // be the signed-in user.
        idleUntil(() -> sent("CUSTOMER_SERVICE", ConstantChat.getCustomerServiceId()) != null);
        assertEquals(me.getString("userId"), sent("CUSTOMER_SERVICE", ConstantChat.getCustomerServiceId()).getString("sender"));
    }

    @Test
    public void theActivityGroupPickerListsOnlyGroupsTheUserCreated() {
        JSONObject me = neighbour("小王");
        JSONObject owner = neighbour("老张");
        group("跑步团", me);
        // Here me is only a member, so this group must stay out of a picker that lists the groups
        // the user created.
        group("读书会", owner, me);
        signIn(me);

        openPage("activity/group/select", null);
        idleUntil(() -> texts().contains("跑步团"));
        assertFalse(texts().contains("读书会"));
        clickText("跑步团");
        // After a pick the name is gone from the screen, which shows the picker has closed.
        assertFalse(texts().contains("跑步团"));
    }
}
