/*
 * Exercises the share pages with a fixed topic share bundle: handing the title and link to QQ,
 * posting text to Weibo with a valid or an expired token, posting the card to a feed channel, and
 * building the picture to share on the comment success page. SDK calls are checked through the
 * lists the Tencent and StatusesAPI classes record, and the comment success tests seed a good and
 * a comment, or override the server's share content reply.
 */
package cn.lorlarix.platform.studio;

import android.os.Bundle;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.share.ui.YlCommentSuccessFragment;
import cn.lorlarix.platform.share.ui.YlShareFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.server.Reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ShareTest extends StudioAppTest {

    /**
     * Builds the arguments the share pages read: id, title, content, link and a post type of "9".
     */
    private Bundle topicShare() {
        Bundle args = new Bundle();
        args.putString("id", "t1");
        args.putString("title", "老李木工的新椅子");
        args.putString("content", "新做了一把椅子");
        args.putString("url", "https://events.example/studio/topic?id=t1");
        args.putString("postType", "9");
        return args;
    }

    @Test
    public void sharePageHandsTitleAndLinkToQQ() {
        signIn(user("小王", "1001"));
        // Counting before and after keeps shares recorded by earlier tests out of the check.
        int before = Tencent.sharedToQQ().size();
        openPage("share", topicShare());

        clickItem(R.id.yl_gv_share, "QQ好友");

        List<Bundle> shared = Tencent.sharedToQQ();
        assertEquals(before + 1, shared.size());
        Bundle last = shared.get(shared.size() - 1);
        assertEquals("老李木工的新椅子", last.getString("title"));
        // Only the prefix is compared, so anything appended after the link still passes.
        assertTrue(last.getString("targetUrl").startsWith("https://events.example/studio/topic?id=t1"));
    }

    @Test
    public void weiboPageSendsTheTextWithTheLink() {
        signIn(user("小王", "1001"));
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("w1");
        token.setToken("token-of-w1");
        // The token expires one hour ahead, 3600 * 1000 ms from now, so it counts as valid.
        token.setExpiresTime(System.currentTimeMillis() + 3600 * 1000L);
        LoginUserPrefs.getInstance().setWeiboToken(token);
        int before = StatusesAPI.posted().size();
        openPage("share/weibo", topicShare());

        clickText("发送");

        assertEquals(before + 1, StatusesAPI.posted().size());
        // The post at index before is the one this test added.
        String text = StatusesAPI.posted().get(before).optString("text");
        // The text must start with the title followed directly by the link, with no separator.
        assertTrue(text, text.startsWith("老李木工的新椅子https://events.example/studio/topic?id=t1"));
        assertEquals("分享成功", toast());
    }

    @Test
    public void weiboSendWithAnExpiredTokenClosesTheSendingDialog() {
        signIn(user("小王", "1001"));
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("w1");
        token.setToken("token-of-w1");
        // Expired one second ago, the send must fail and still close its sending dialog.
        token.setExpiresTime(System.currentTimeMillis() - 1000L);
        LoginUserPrefs.getInstance().setWeiboToken(token);
        openPage("share/weibo", topicShare());

        clickText("发送");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareToChannelPostsTheCard() {
        String me = user("小王", "1001");
        signIn(me);
        openPage("share", topicShare());

        clickItem(R.id.yl_gv_share, "频道");
        type(R.id.yl_text_content_post_topic, "推荐一下老李的手艺");
        clickText("下一步");
        ListView channels = (ListView) find(R.id.yl_lv_channels_select);
        // Picks the first channel by building its row view from the adapter and clicking position
        // 0 with id 0.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        clickText("发布");

        // stored polls a few idles for the post row to reach the store, looked up by the signed-in
        // user's uid.
        JSONObject post = stored("posts", "uid", me);
        assertNotNull(post);
        assertEquals("推荐一下老李的手艺", post.getString("content"));
        assertEquals("老李木工的新椅子", post.getJSONObject("shareInfo").getString("title"));
        // The post carries the share card's title and exactly the one chosen channel.
        assertEquals(1, post.getJSONArray("channelIds").size());
    }

    @Test
    public void commentSuccessPageBuildsThePictureToShare() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        String me = user("小王", "1001");
        String commentId = goodComment(good(owner, studioId, "实木小板凳", 1000), me, "5", "做工很结实");
        signIn(me);
        Bundle args = new Bundle();
        args.putString("id", commentId);
        openPage("activity/commentSuccess", args);
        assertShows("把评价分享到微信吧");

        // the picture is drawn and uploaded in the background; "分享" works once it is up
        for (int i = 0; i < 30 && !(topFragment() instanceof YlShareFragment); i++) {
            clickText("分享");
        }

        assertShows("QQ好友");
    }

    @Test
    public void commentWithFivePicturesCanBeShared() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        String me = user("小王", "1001");
        String commentId = goodComment(good(owner, studioId, "实木小板凳", 1000), me, "5", "做工很结实");
        JSONArray pictures = new JSONArray();
        // Five 100 by 100 pictures, all with the same sample URL.
        for (int i = 0; i < 5; i++) {
            JSONObject picture = new JSONObject();
            picture.put("url", server.baseUrl() + "/image/seed/sample.png");
            picture.put("width", 100);
            picture.put("height", 100);
            pictures.add(picture);
        }
        // The images array is set on the stored comment itself, so later reads of that comment
        // from the store carry the five pictures.
        server.store().find("activityComments", "id", commentId).put("images", pictures);
        signIn(me);
        Bundle args = new Bundle();
        args.putString("id", commentId);
        openPage("activity/commentSuccess", args);

        for (int i = 0; i < 30 && !(topFragment() instanceof YlShareFragment); i++) {
            clickText("分享");
        }

        assertShows("QQ好友");
    }

    @Test
    public void commentSuccessPageOfADeletedCommentStaysOpen() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        String me = user("小王", "1001");
        String commentId = goodComment(good(owner, studioId, "实木小板凳", 1000), me, "5", "做工很结实");
        // The comment is removed before the page opens, so the page must cope with finding no
        // comment.
        server.store().remove("activityComments", "id", commentId);
        signIn(me);
        Bundle args = new Bundle();
        args.putString("id", commentId);
        openPage("activity/commentSuccess", args);

        // The page must stay the comment success page; the message prints whichever fragment is on
        // top instead.
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlCommentSuccessFragment);
        assertShows("完成");
    }

    @Test
    public void commentSuccessPageOfAnAnswerWithoutAStudioStaysOpen() {
        String me = user("小王", "1001");
        signIn(me);
        // the share content comes without its studio
        server.on("lorlarixWeb/activityCommentShare/shareContent", req -> Reply.ok(JSONObject.parseObject(
                "{\"activity\":{\"name\":\"实木小板凳\"},\"comment\":{\"score\":\"5\",\"images\":[]}}")));
        Bundle args = new Bundle();
        args.putString("id", "c1");
        openPage("activity/commentSuccess", args);

        assertShows("把评价分享到微信吧");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlCommentSuccessFragment);
    }
}
