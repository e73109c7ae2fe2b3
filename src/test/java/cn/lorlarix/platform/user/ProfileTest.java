/*
 * Tests profile pages and the actions reached from them, run in Robolectric against the local
 * server's store. The users `me` and `neighbour` come from UserAppTest, and the post and reply
 * helpers write posts and replies straight into the store. Each test opens a page by route with a
 * Bundle of arguments, taps through it, then checks the shown texts, the latest toast, the top
 * fragment, or the rows the page left in store tables such as follows, blocks, blacklist and
 * personReports. Fields put on a user or post row before a page opens are what that page is
 * expected to show.
 */
package cn.lorlarix.platform.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.photo.YlPhotoViewFragment;
import cn.lorlarix.platform.im.ui.YlChatFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterOtherReplyFragment;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Profiles and what can be done from them: details, avatar, chat, topics and replies, unfollowing,
 * blocking topics, the blacklist and reporting; my own profile; someone not in a community.
 */
public class ProfileTest extends UserAppTest {

    /**
     * Only the userId goes into the arguments, so the profile page must load everything else about
     * the user from the server.
     */
    private void openProfile(JSONObject user) {
        Bundle args = new Bundle();
        args.putString("userId", user.getString("userId"));
        openPage("person/profile", args);
    }

    @Test
    public void aProfileShowsWhatTheUserToldAndTheAvatarOpensFullScreen() {
        // The fields go on the neighbour row after it was stored, and each one is expected to
        // appear on the profile opened below.
        neighbour.put("userSign", "爱种花的邻居");
        neighbour.put("profession", "教师");
        neighbour.put("tags", JSONArray.parseArray("[\"园艺\"]"));
        // Points the avatar at the server's seed image, so the full-screen viewer has a real
        // picture to save.
        neighbour.put("photoUrl", server.baseUrl() + "/image/seed/sample.png");

        openProfile(neighbour);
        List<String> shown = texts();
        assertTrue(shown.contains("爱种花的邻居"));
        assertTrue(shown.contains("教师"));
        assertTrue(shown.contains("园艺"));

        // Tapping the avatar must push the photo viewer, whose save button ends with the download
        // toast.
        topFragment().getView().findViewById(R.id.yl_iv_avatar).performClick();
        idle();
        assertTrue(topFragment() instanceof YlPhotoViewFragment);
        topFragment().getView().findViewById(R.id.yl_btn_photo_save).performClick();
        idle();
        assertEquals("成功下载到相册哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongGalleryCountsItsPicturesFromTheFirstOne() {
        ArrayList<String> pictures = new ArrayList<>();
        // Eleven copies of one picture make a gallery longer than ten, and the counter must read
        // "1/11" on the first picture, not "0/11".
        for (int i = 0; i < 11; i++) {
            pictures.add(server.baseUrl() + "/image/seed/sample.png");
        }
        Bundle args = new Bundle();
        args.putStringArrayList("dataSource", pictures);
        openPage("image/browser", args);

        assertEquals("1/11", ((TextView) find(R.id.yl_tv_step)).getText().toString());
    }

    @Test
    public void someoneWhoHasNotJoinedACommunityIsNotShown() {
        // The user row is stored with a community, then commName is removed. Opening the profile
        // must give the not-joined toast and leave some other page on top.
        JSONObject stranger = user("13800000003", "路人", "1");
        stranger.remove("commName");

        openProfile(stranger);

        assertEquals("好遗憾，TA还没加入示例APP...", ShadowToast.getTextOfLatestToast());
        assertFalse(topFragment() instanceof YlUserProfileFragment);
    }

    @Test
    public void contactingHerOpensAPrivateChat() {
        openProfile(neighbour);
        // The chat page gets the contacted user's id under "targetID".
        clickText("联系她");

        assertTrue(topFragment() instanceof YlChatFragment);
        assertEquals(neighbour.getString("userId"), topFragment().getArguments().getString("targetID"));
    }

    @Test
    public void myOwnProfileHasNoChatAndNoMenu() {
        // On my own profile the sign still shows, but the "更多" menu label is absent and the chat
        // row is not shown.
        me.put("userSign", "老王在此");
        openProfile(me);

        List<String> shown = texts();
        assertTrue(shown.contains("老王在此"));
        assertFalse(shown.contains("更多"));
        assertFalse(topFragment().getView().findViewById(R.id.yl_rl_chat).isShown());
    }

    @Test
    public void unfollowingFromMyFollowListEmptiesIt() {
        // The follow row is added straight to the table with no generated key. Only its uid and
        // followUid tie me to the neighbour.
        JSONObject follow = new JSONObject();
        follow.put("uid", me.getString("userId"));
        follow.put("followUid", neighbour.getString("userId"));
        server.store().table("follows").add(follow);

        Bundle args = new Bundle();
        args.putString("userId", me.getString("userId"));
        // The count argument feeds the heading, so 1 gives "关注的邻居(1)".
        args.putInt("count", 1);
        openPage("person/followList", args);
        assertTrue(pageTexts().contains("关注的邻居(1)"));
        clickText("小李");
        clickText("取消关注");
        clickDialog("确定");
        assertTrue(server.store().findAll("follows", "uid", me.getString("userId")).isEmpty());

        // Going back from the neighbour's profile must reload the follow list, which now has no
        // rows and shows its empty text.
        topActivity().onBackPressed();
        idle();
        assertTrue(pageTexts().contains("还没有关注邻居"));
    }

    @Test
    public void blockingHerTopicsListsHerAsShieldedUntilUnblocked() {
        openProfile(neighbour);
        clickText("更多");
        clickInMenu("屏蔽她的话题");
        clickDialog("确定");
        assertNotNull(server.store().find("blocks", "uid", me.getString("userId")));

        // The settings, privacy and blocked-people pages must list the blocked neighbour. Pressing
        // 解除 there deletes the row and leaves the empty message.
        openPage("person/settings", null);
        clickText("隐私");
        clickText("已屏蔽的人");
        assertTrue(pageTexts().contains("小李"));

        clickText("解除");
        assertNull(server.store().find("blocks", "uid", me.getString("userId")));
        assertTrue(pageTexts().contains("你还没有屏蔽的人"));
    }

    @Test
    public void blacklistingFromTheMenuAddsHerAndTheMenuThenOffersToUndo() {
        openProfile(neighbour);
        clickText("更多");
        clickInMenu("加入黑名单");
        clickDialog("确定");

        // The blacklist row keeps me as uid and the neighbour as blackUid.
        JSONObject row = server.store().find("blacklist", "uid", me.getString("userId"));
        assertEquals(neighbour.getString("userId"), row.getString("blackUid"));
        clickText("更多");
        // Undoing from the menu removes the row without a confirm dialog, unlike adding.
        clickInMenu("解除黑名单");
        assertNull(server.store().find("blacklist", "uid", me.getString("userId")));
    }

    @Test
    public void reportingHerSendsTheChosenReason() {
        openProfile(neighbour);
        clickText("更多");
        clickInMenu("举报");
        // Submitting before a reason is picked must only toast and store nothing.
        clickText("提交");
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) topFragment().getView().findViewById(R.id.yl_listview);
        // Picking the list's position 1 must be stored as reportType "2". After the submit, the
        // report page closes back to the profile.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        clickText("提交");

        JSONObject report = server.store().find("personReports", "uid", me.getString("userId"));
        assertEquals(neighbour.getString("userId"), report.getString("reportedId"));
        assertEquals("2", report.getString("reportType"));
        assertTrue(topFragment() instanceof YlUserProfileFragment);
    }

    @Test
    public void herTopicsShowWhatSheWroteRepliedAndJoined() {
        // One post by me, one by the neighbour, and her reply under my post. This gives each of
        // the profile's three lists something of hers to show.
        JSONObject mine = post(me, "周末一起去爬山吗");
        post(neighbour, "楼下的桂花开了");
        reply(mine, neighbour, "算我一个");

        openProfile(neighbour);
        topFragment().getView().findViewById(R.id.yl_layout_topic).performClick();
        idle();
        assertTrue(texts().contains("楼下的桂花开了"));

        topFragment().getView().findViewById(R.id.yl_tv_reply_list).performClick();
        idle();
        assertTrue(texts().contains("算我一个"));

        // The third list shows her reply prefixed with her nickname and a full-width colon,
        // "小李：算我一个".
        topFragment().getView().findViewById(R.id.yl_tv_attention_list).performClick();
        idle();
        assertTrue(texts().contains("小李：算我一个"));
    }

    @Test
    public void herRepliesPageListsHerReplies() {
        reply(post(me, "周末一起去爬山吗"), neighbour, "算我一个");

        Bundle args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        // Sex "0" is expected to title the page "她的回复".
        args.putString("sex", "0");
        openPage("feed/person/reply", args);

        List<String> shown = texts();
        assertTrue(shown.contains("她的回复"));
        assertTrue(shown.contains("算我一个"));
    }

    @Test
    public void aNewReplyAboveAReplyToADeletedPostShowsItsPost() {
        // The old reply's post is marked deleted before the reply is stored. The page then opens
        // with that reply alone.
        JSONObject gone = post(me, "已删除的帖子");
        gone.put("deleted", 1);
        reply(gone, neighbour, "旧回复");
        Bundle args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        openPage("feed/person/reply", args);

        // The new reply is stored after the page opened, so only the refresh below can bring it
        // in.
        reply(post(me, "周末一起去爬山吗"), neighbour, "算我一个");
        ((YlUserCenterOtherReplyFragment) topFragment()).onRefresh();
        idle();

        ListView list = (ListView) topFragment().getView().findViewById(R.id.yl_listview);
        // Only the rows laid out now are searched; the first row whose content matches decides the
        // test. The new reply's row must show its post's frame and hide the deleted-post layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = (TextView) row.findViewById(R.id.yl_tv_content);
            if (content != null && "算我一个".equals(content.getText().toString())) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.yl_layout_frame).getVisibility());
                assertEquals(View.GONE, row.findViewById(R.id.yl_layout_delete).getVisibility());
                return;
            }
        }
        fail("the new reply is not shown");
    }

    @Test
    public void aRefreshAfterTheLastPageStillLoadsHerOlderReplies() {
        JSONObject topic = post(me, "周末一起去爬山吗");
        // Eleven replies, "回复0" to "回复10", all by the neighbour on one topic.
        for (int i = 0; i < 11; i++) {
            reply(topic, neighbour, "回复" + i);
        }
        Bundle args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        openPage("feed/person/reply", args);
        ListView list = (ListView) topFragment().getView().findViewById(R.id.yl_listview);
        for (int i = 0; i < 3; i++) {
            // Each jump to the last item lets the list load its next page; three passes go past
            // the last page.
            list.setSelection(list.getCount() - 1);
            idle();
        }

        ((YlUserCenterOtherReplyFragment) topFragment()).onRefresh();
        idle();
        list.setSelection(list.getCount() - 1);
        idle();
        // getCount includes header and footer views, so they are subtracted. After the refresh and
        // one more scroll, all 11 replies must be back.
        assertEquals(11, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void herBasicInfoPageShowsHerDetails() {
        neighbour.put("profession", "教师");
        neighbour.put("userSign", "爱种花的邻居");

        Bundle args = new Bundle();
        args.putString("userId", neighbour.getString("userId"));
        // The basic-info page, like the profile, gets only the userId and must show the fields set
        // on the row above.
        openPage("person/basicInfo", args);

        List<String> shown = texts();
        assertTrue(shown.contains("教师"));
        assertTrue(shown.contains("爱种花的邻居"));
    }

    /** A post as the feed's publish page leaves it on the server. */
    private static JSONObject post(JSONObject author, String content) {
        // Every list field starts as an empty array and the flags as 0, as a freshly published
        // post. The store's insert gives the returned row its "postID", which reply reads.
        JSONObject post = new JSONObject();
        post.put("uid", author.getString("userId"));
        post.put("content", content);
        post.put("createTime", System.currentTimeMillis());
        post.put("commId", author.getString("commId"));
        post.put("commName", author.getString("commName"));
        post.put("postType", 1);
        post.put("postRange", 0);
        post.put("tags", new JSONArray());
        post.put("postUrls", new JSONArray());
        post.put("picSizes", new JSONArray());
        post.put("channelIds", new JSONArray());
        post.put("praiseUids", new JSONArray());
        post.put("attentionUids", new JSONArray());
        post.put("deleted", 0);
        // A new post's last reply time equals its creation time.
        post.put("lastReplyTime", post.getLongValue("createTime"));
        return server.store().insert("posts", "postID", post);
    }

    /**
     * Stores one reply under the post's postID; unlike post, this adds nothing for the caller to
     * use.
     */
    private static void reply(JSONObject post, JSONObject author, String content) {
        JSONObject reply = new JSONObject();
        reply.put("postID", post.getString("postID"));
        reply.put("uid", author.getString("userId"));
        reply.put("content", content);
        reply.put("images", new JSONArray());
        // Adding 1 ms keeps the reply later than a post created in the same millisecond.
        reply.put("createTime", System.currentTimeMillis() + 1);
        reply.put("deleted", 0);
        server.store().insert("replies", "replyID", reply);
    }
}
