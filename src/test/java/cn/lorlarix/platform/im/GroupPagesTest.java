/*
 * Opens a group's home page and follows its settings entries as a user would, then checks the
 * store. The fields owner, member and group are filled by ownerOpensHome, which every test except
 * the first calls first; the first builds its own local owner, stranger and group. member(user)
 * scans the group's groupMembers rows for that user. Some checks read the group object held in the
 * field after the app acts, and expect the app's changes to show there.
 */
package cn.lorlarix.platform.im;

import android.widget.CheckBox;

import cn.lorlarix.platform.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A group's own pages, opened from its home page the way the app opens them.
 */
public class GroupPagesTest extends ImAppTest {

    /**
     * Owner, member and group are set by ownerOpensHome and stay null in the one test that does
     * not call it.
     */
    private JSONObject owner;
    private JSONObject member;
    private JSONObject group;

    /**
     * Sets up an owner and one member in 读书会, signs in as the owner and waits until the home page
     * shows the name.
     */
    private void ownerOpensHome() {
        owner = neighbour("老张");
        member = neighbour("小李");
        group = group("读书会", owner, member);
        signIn(owner);
        openPage("group/home", args("groupId", group.getString("groupId")));
        idleUntil(() -> texts().contains("读书会"));
    }

    @Test
    public void homeShowsTheGroupAndANonMemberCanAskToJoin() {
        // These locals hide the fields; this test signs in as someone outside the group.
        JSONObject owner = neighbour("老张");
        JSONObject stranger = neighbour("小赵");
        JSONObject group = group("读书会", owner);
        signIn(stranger);

        openPage("group/home", args("groupId", group.getString("groupId")));
        idleUntil(() -> texts().contains("读书会"));
        assertTrue(texts().contains("读书会的介绍"));
        assertTrue(texts().contains("老张"));
        clickText("申请加入");
        type(R.id.yl_et_reason, "想加入");
        clickText("确定");

        // The reason typed in the dialog is stored on the stranger's groupApplies row.
        assertEquals("想加入", server.store().find("groupApplies", "userId", stranger.getString("userId")).getString("reason"));
    }

    @Test
    public void nicknameNameAndTagsChangedFromTheSettingsShowOnTheHomePage() {
        ownerOpensHome();
        clickText("群设置");
        idleUntil(() -> texts().contains("我在本群的昵称"));

        clickText("我在本群的昵称");
        type(R.id.yl_et_text, "张老师");
        clickText("保存");
        // The nickname belongs to the group, stored as nick on the owner's groupMembers row rather
        // than on the user.
        assertEquals("张老师", member(owner).getString("nick"));

        clickText("编辑群资料");
        clickText("群名称");
        type(R.id.yl_et_text, "读书俱乐部");
        clickText("确定");
        clickText("群标签");
        idleUntil(() -> texts().contains("美食"));
        clickText("美食");
        clickText("完成");
        // The new name and tag are read from the group object itself.
        assertEquals("读书俱乐部", group.getString("groupName"));
        assertTrue(group.getJSONArray("tags").contains("美食"));

        openPage("group/home", args("groupId", group.getString("groupId")));
        idleUntil(() -> texts().contains("读书俱乐部"));
        // Reopening the home page must show the new name, the nickname and the tag together.
        assertTrue(texts().contains("张老师"));
        assertTrue(texts().toString().contains("美食"));
    }

    @Test
    public void theOwnerMutesTheGroupAndKicksAMember() {
        ownerOpensHome();
        clickText("群设置");
        idleUntil(() -> texts().contains("消息免打扰"));
        // The toggle starts unchecked; tapping the row's text flips it.
        CheckBox mute = (CheckBox) find(R.id.yl_check_toggle);
        assertFalse(mute.isChecked());
        clickText("消息免打扰");
        assertTrue(mute.isChecked());

        clickText("踢出成员");
        idleUntil(() -> texts().contains("小李"));
        clickText("小李");
        clickText("移除");
        // Removal takes both the 移除 button and the dialog confirmation.
        clickDialog("确定");
        assertFalse(isMember(group, member));
    }

    @Test
    public void theOwnerHandsTheGroupOverAndTheMemberListShowsTheNewOwner() {
        ownerOpensHome();
        clickText("群设置");
        idleUntil(() -> texts().contains("转让群主"));
        clickText("转让群主");
        idleUntil(() -> texts().contains("小李"));
        clickText("小李");
        clickDialog("确定");
        // After the handover, createrId holds the member's id.
        assertEquals(member.getString("userId"), group.getString("createrId"));

        openPage("group/members", args("groupId", group.getString("groupId")));
        idleUntil(() -> texts().contains("群主"));
        // The new owner must be listed before the old one.
        assertTrue(texts().indexOf("小李") < texts().indexOf("老张"));
    }

    @Test
    public void aMemberInvitesAContactWhoAcceptsInTheMessageCentre() throws InterruptedException {
        ownerOpensHome();
        JSONObject friend = neighbour("小周");
        // A contacts row linking the owner to the friend is what puts the friend on the invite
        // page.
        JSONObject contact = new JSONObject();
        contact.put("userId", owner.getString("userId"));
        contact.put("contractId", friend.getString("userId"));
        contact.put("time", System.currentTimeMillis());
        server.store().table("contacts").add(contact);

        openPage("group/invite", args("groupId", group.getString("groupId")));
        idleUntil(() -> texts().contains("小周"));
        clickText("小周");
        clickText("完成");
        // The invitation reaches the friend as a msgType 18 message.
        assertEquals(18, server.store().findAll("messages", "userId", friend.getString("userId")).get(0).getIntValue("msgType"));
        // the app ignores the same page opened again within 400 ms, on the wall clock
        Thread.sleep(400);
        openPage("group/invite", args("groupId", group.getString("groupId")));
        idleUntil(() -> texts().contains("小周"));
        clickText("小周");
        clickText("完成");
        // A second invite while the first is still pending is refused with a toast and adds no
        // groupInvites row.
        assertEquals("你邀请的邻居还没有处理您的请求，稍等一下吧", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().findAll("groupInvites", "userId", friend.getString("userId")).size());

        signIn(friend);
        openPage("person/messageCenter", null);
        // Signed in as the friend, the invitation is accepted from the message centre.
        idleUntil(() -> texts().contains("读书会"));
        clickText("读书会");
        click(R.id.yl_btn_ok);
        assertTrue(isMember(group, friend));
    }

    @Test
    public void theOwnerLeavingDismissesTheGroupAndTellsTheMembers() {
        ownerOpensHome();
        clickText("群设置");
        idleUntil(() -> texts().contains("退出并解散群"));
        clickText("退出并解散群");
        clickDialog("确定");

        assertNull(server.store().find("groups", "groupId", group.getString("groupId")));
        // The owner leaving removes the group row and sends the member a msgType 14 message.
        assertEquals(14, server.store().findAll("messages", "userId", member.getString("userId")).get(0).getIntValue("msgType"));
    }

    @Test
    public void theGroupCardShowsTheGroupAndItsQrCode() {
        ownerOpensHome();
        clickText("群设置");
        idleUntil(() -> texts().contains("群二维码"));
        clickText("群二维码");
        idleUntil(() -> texts().contains("扫一扫上面的二维码，加入群组"));
        assertTrue(texts().contains("读书会"));
        // The card shows the group's name and its community.
        assertTrue(texts().contains("湖滨公寓"));
    }

    private JSONObject member(JSONObject user) {
        // The first row for the user is returned, or null when they are not in this group.
        for (JSONObject m : server.store().findAll("groupMembers", "groupId", group.getString("groupId"))) {
            if (m.getString("userId").equals(user.getString("userId"))) {
                return m;
            }
        }
        return null;
    }
}
