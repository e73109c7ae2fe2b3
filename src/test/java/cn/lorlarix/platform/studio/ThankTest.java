/*
 * Checks thanks on neighbourhood posts. Two helpers write a post and a thank straight into the
 * server store with the fields the thank pages read. Tests then sign in as the thanker or the
 * author and check the stored thank, the author's gratitudePoint and the record pages. The
 * author's user row must exist before post is called, since the post copies its community from
 * that row.
 */
package cn.lorlarix.platform.studio;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.lorlarix.platform.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ThankTest extends StudioAppTest {

    /** A topic as the feed's publish page leaves it on the server. */
    private String post(String uid, String content) {
        // The post copies commId and commName from the author's row. An unknown uid makes find
        // return null, and the getString calls then throw.
        JSONObject user = server.store().find("users", "userId", uid);
        JSONObject post = new JSONObject();
        post.put("uid", uid);
        post.put("content", content);
        post.put("createTime", System.currentTimeMillis());
        post.put("commId", user.getString("commId"));
        post.put("commName", user.getString("commName"));
        // Every list field starts as an empty array and deleted as 0: a post with no pictures,
        // tags, channels or praise.
        post.put("postType", 1);
        post.put("tags", new JSONArray());
        post.put("postUrls", new JSONArray());
        post.put("picSizes", new JSONArray());
        post.put("channelIds", new JSONArray());
        post.put("praiseUids", new JSONArray());
        post.put("attentionUids", new JSONArray());
        post.put("deleted", 0);
        // insert fills the postID key on the row it returns, and that id is what the tests pass
        // around.
        return server.store().insert("posts", "postID", post).getString("postID");
    }

    private void thank(String postId, String uid, String content) {
        JSONObject post = server.store().find("posts", "postID", postId);
        JSONObject thank = new JSONObject();
        thank.put("postId", postId);
        // postUserId is copied from the post's uid, so the thank points at the post's author.
        thank.put("postUserId", post.getString("uid"));
        thank.put("uid", uid);
        thank.put("content", content);
        thank.put("createTime", System.currentTimeMillis());
        server.store().insert("thanks", "id", thank);
    }

    @Test
    public void thankForATopicReachesItsAuthor() {
        String author = user("老李", "1002");
        String postId = post(author, "小区东门的快递点搬家了");
        String me = user("小王", "1001");
        signIn(me);
        Bundle args = new Bundle();
        args.putString("postId", postId);
        args.putString("postUserId", author);
        openPage("thank/post", args);
        assertShows("谢谢你的分享，很有帮助");

        RecyclerView lines = (RecyclerView) find(R.id.yl_recycler);
        // Picks the line at adapter position 1. The content stored below is that line's text, not
        // the one shown first.
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.yl_tv_thank_confirm);

        JSONObject thank = stored("thanks", "postId", postId);
        assertEquals(me, thank.getString("uid"));
        assertEquals("太感谢了，帮了大忙", thank.getString("content"));
        // A single thank raises the author's gratitudePoint from unset, which getIntValue reads as
        // 0, to 1.
        assertEquals(1, server.store().find("users", "userId", author).getIntValue("gratitudePoint"));
        assertEquals("谢意已传达", toast());
    }

    @Test
    public void thankRecordsListTheThankedTopics() {
        String author = user("老李", "1002");
        String postId = post(author, "小区东门的快递点搬家了");
        thank(postId, user("小王", "1001"), "谢谢你的分享，很有帮助");
        // The record list reads the received count from the user row, and thank does not touch
        // that row, so the test sets gratitudePoint itself.
        server.store().find("users", "userId", author).put("gratitudePoint", 1);
        signIn(author);
        Bundle args = new Bundle();
        args.putString("userId", author);
        openPage("thank/record/list", args);

        assertShows("小区东门的快递点搬家了");
        assertShows("该话题被1人感谢");
        assertShows("收到了1个感谢");
    }

    @Test
    public void thankRecordDetailShowsWhoThanked() {
        String author = user("老李", "1002");
        String postId = post(author, "小区东门的快递点搬家了");
        thank(postId, user("小王", "1001"), "谢谢你的分享，很有帮助");
        signIn(author);
        Bundle args = new Bundle();
        args.putString("postId", postId);
        openPage("thank/record/detail", args);

        assertShows("该话题被1人感谢");
        assertShows("小王");
        assertShows("说: 谢谢你的分享，很有帮助");
    }
}
