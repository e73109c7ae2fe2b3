/*
 * Drives the studio pages end to end: each test seeds users, studios, topics or follows on the
 * test server through the base class's helpers, signs one user in, opens a page by its route with
 * a Bundle of arguments, acts on its views, and then checks both the text shown and the rows the
 * server stored. Tests share only the server and the helpers. Within a test the order of steps
 * matters: a page reads the seeded rows when it opens, and the store is checked only after the
 * confirming click.
 */
package cn.lorlarix.platform.studio;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StudioTest extends StudioAppTest {

    /** Picks the first default tag of the tag page and goes on with the given menu. */
    private void pickFirstTag(String menu) {
        GridView tags = (GridView) find(R.id.yl_gv_tags);
        // performItemClick needs an item view, so the adapter builds the view for position 0 with
        // no recycled view. The position and the id passed are both 0.
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        // The tag page carries the text that moves on. Studio creation passes 下一步 and the edit
        // page passes 完成.
        clickText(menu);
    }

    @Test
    public void createsStudioThroughItsStepsAndLandsOnItsHome() throws Exception {
        // user returns the id that signIn takes and that stored rows are looked up by under
        // userId.
        String me = user("小王", "1001");
        signIn(me);
        openPage("studio/introduction", null);
        click(R.id.yl_btn_create_studio);

        type(R.id.yl_edit_name, "小王烘焙");
        clickText("下一步");
        // The first default tag is the one the stored studio's tag list starts with, checked below
        // as 手工.
        pickFirstTag("下一步");
        type(R.id.yl_edit_content, "手工面包，每天新鲜出炉");
        Bundle picked = new Bundle();
        // Hands the page the result a picture pick would return: request code 1000, RESULT_OK, and
        // the file path under "image".
        picked.putString("image", picture().getPath());
        ((PageFragment) topFragment()).onFragmentResult(1000, Activity.RESULT_OK, picked);
        clickText("完成");

        JSONObject studio = stored("studios", "userId", me);
        assertEquals("小王烘焙", studio.getString("name"));
        assertEquals("手工", studio.getJSONArray("tags").getString(0));
        // Creating the studio also writes the new studio's id onto the owner's user row, linking
        // the two tables.
        assertEquals(studio.getString("id"), server.store().find("users", "userId", me).getString("studioId"));

        click(R.id.yl_btn_goto_studio_home);
        assertShows("小王烘焙");
        // The intro text is only expected after the studio card on the home page is opened.
        click(R.id.rl_studio_card);
        assertShows("手工面包，每天新鲜出炉");
    }

    @Test
    public void refusesAnEmptyOrTakenStudioName() {
        // A studio with the wanted name already exists under another user, so the name step must
        // refuse it.
        studio(user("老李", "1001"), "老李木工");
        signIn(user("小王", "1001"));
        openPage("studio/stepFirst", null);

        // Nothing has been typed yet, so the empty-name check is the one that fires.
        clickText("下一步");
        assertEquals("请填写小铺名称", toast());

        type(R.id.yl_edit_name, "老李木工");
        clickText("下一步");
        assertEquals("该小铺名称已被占用，换一个吧", toast());
        // The page stays on the name step: the name field is still there and the tag step's title
        // never appears.
        assertNotNull(find(R.id.yl_edit_name));
        assertNotShows("选择小铺标签");
    }

    @Test
    public void neighbourFollowsAndUnfollowsFromStudioHome() {
        String owner = user("老李", "1002");
        String studioId = studio(owner, "老李木工", "手工");
        String me = user("小王", "1001");
        signIn(me);
        Bundle args = new Bundle();
        args.putString("studioId", studioId);
        openPage("studio/home", args);
        assertShows("老李木工");

        // Following writes a studioFollows row keyed by studioId with the follower as uid, and the
        // button text turns to 取消关注.
        clickText("关注");
        assertEquals(me, stored("studioFollows", "studioId", studioId).getString("uid"));
        assertShows("取消关注");

        clickText("取消关注");
        // Unfollowing goes through a confirm dialog. Only after 确定 is the follow row expected to
        // be gone from the store.
        clickDialog("确定");
        assertNull(server.store().find("studioFollows", "studioId", studioId));
        assertShows("关注");
    }

    @Test
    public void followedStudioShowsInFollowList() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        String me = user("小王", "1001");
        // The follow row is written straight into the studioFollows table with studioId, uid and a
        // time, so the list page finds it without going through the follow button.
        JSONObject follow = new JSONObject();
        follow.put("studioId", studioId);
        follow.put("uid", me);
        follow.put("time", System.currentTimeMillis());
        server.store().table("studioFollows").add(follow);
        signIn(me);

        Bundle args = new Bundle();
        args.putString("userId", me);
        openPage("person/followStudio", args);

        assertShows("老李木工");
        assertShows("创建");
    }

    @Test
    public void ownerPublishesTopicThatShowsInTheStudioFeed() {
        String me = user("小王", "1001");
        String studioId = studio(me, "小王烘焙", "烘焙");
        signIn(me);
        Bundle args = new Bundle();
        args.putString("studioId", studioId);
        args.putString("studioName", "小王烘焙");
        openPage("studio/home/feed", args);

        // The same text is clicked twice: the first 发布 opens the post editor from the feed, and
        // the second, on the editor, sends the topic.
        clickText("发布");
        type(R.id.yl_text_content_post_topic, "今天的吐司出炉了");
        clickText("发布");

        JSONObject topic = stored("studioTopics", "studioId", studioId);
        assertEquals("今天的吐司出炉了", topic.getString("content"));
        assertShows("今天的吐司出炉了");
    }

    @Test
    public void emptyAlbumPickKeepsTheAddPictureTile() {
        String me = user("小王", "1001");
        studio(me, "小王烘焙", "烘焙");
        signIn(me);
        openPage("studio/feed/post", null);

        // An album result with an empty images list. The post page must keep its add-picture tile
        // shown rather than treat zero pictures as a change.
        Bundle picked = new Bundle();
        picked.putStringArrayList("images", new ArrayList<String>());
        ((PageFragment) topFragment()).onFragmentResult(1000, Activity.RESULT_OK, picked);
        // Lets the page finish the work the result queued before the tile is checked.
        idle();

        assertTrue(find(R.id.yl_create_topic_add_picture_iv).isShown());
    }

    @Test
    public void topicDetailTakesCommentAndPraise() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        // topic seeds a topic under the studio and returns its id, which the detail page takes as
        // topicId.
        String topicId = topic(studioId, "新做了一把椅子");
        String me = user("小王", "1001");
        signIn(me);
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        openPage("studio/feed/detail", args);
        assertShows("新做了一把椅子");

        type(R.id.yl_et_input_text, "做得真好");
        click(R.id.yl_btn_input_send);
        JSONObject comment = stored("studioComments", "topicId", topicId);
        assertEquals("做得真好", comment.getString("comment"));
        // A comment line is drawn as the commenter's name, a colon and the text.
        assertShows("小王: 做得真好");

        // Praise toggles: the first click adds the signed-in uid to the topic's praiseUids, and
        // the second click takes it out again.
        click(R.id.yl_layout_praise);
        assertTrue(server.store().find("studioTopics", "id", topicId).getJSONArray("praiseUids").contains(me));
        click(R.id.yl_layout_praise);
        assertFalse(server.store().find("studioTopics", "id", topicId).getJSONArray("praiseUids").contains(me));
    }

    @Test
    public void withdrawnPraiseLeavesNoPraiseRowAfterAReply() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        String topicId = topic(studioId, "新做了一把椅子");
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        openPage("studio/feed/detail", args);
        assertShows("新做了一把椅子");

        // Praises and withdraws at once. The reply then redraws the detail page, and no praise row
        // may come back for a praise that was withdrawn.
        click(R.id.yl_layout_praise);
        click(R.id.yl_layout_praise);
        type(R.id.yl_et_input_text, "做得真好");
        click(R.id.yl_btn_input_send);

        assertShows("小王: 做得真好");
        // A null lookup on the page means no praise item view was drawn at all.
        assertNull(page().findViewById(R.id.yl_layout_studio_topic_parise_item));
    }

    @Test
    public void avatarOnTopicDetailOpensTheOwnersProfileWithHerStudiosScore() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        String topicId = topic(studioId, "新做了一把椅子");
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        openPage("studio/feed/detail", args);

        click(R.id.yl_iv_user_avatar);

        assertTrue(topFragment() instanceof YlUserProfileFragment);
        // The owner has no ratings, so her profile shows the empty-score text.
        assertShows("暂无评价哦");
    }

    @Test
    public void studioNameOnTopicDetailOpensTheStudioHome() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        String topicId = topic(studioId, "新做了一把椅子");
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        openPage("studio/feed/detail", args);
        // The detail title reads 更新 followed by the studio name.
        assertShows("更新 老李木工");

        // The studio name is a ClickableSpan inside the title's Spanned text, so the test calls
        // the first span's onClick itself instead of clicking the view.
        TextView title = (TextView) find(R.id.yl_tv_title_end);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        idle();

        // The studio home's intro heading is the studio name followed by 的介绍.
        assertShows("老李木工的介绍");
    }

    @Test
    public void studioFeedTakesBackWhatChangedOnTheDetailPage() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        String topicId = topic(studioId, "新做了一把椅子");
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        args.putString("studioId", studioId);
        openPage("studio/home/feed", args);
        // The feed item shows 回复 before any comment. After a comment on the detail page and going
        // back, it must be gone, so the feed has to take the changed topic back from the detail
        // page rather than keep its old copy.
        assertShows("回复");

        clickText("新做了一把椅子");
        type(R.id.yl_et_input_text, "做得真好");
        click(R.id.yl_btn_input_send);
        back();

        // Exactly one comment row: a count of 1 also catches a comment sent twice.
        assertEquals(1, server.store().findAll("studioComments", "topicId", topicId).size());
        assertShows("新做了一把椅子");
        assertNotShows("回复");
    }

    @Test
    public void galleryShowsTheTopicAndOpensItsDetail() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        String topicId = topic(studioId, "新做了一把椅子");
        signIn(user("小王", "1001"));
        // The gallery takes a Serializable topic and the image URL list as arguments, so the test
        // builds both by hand. The topic carries only id, content and images.
        StudioTimeline.Response.Topic topic = new StudioTimeline.Response.Topic();
        topic.setId(topicId);
        topic.setContent("新做了一把椅子");
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(40, 30, server.baseUrl() + "/image/seed/sample.png"));
        topic.setImages(images);
        ArrayList<String> urls = new ArrayList<>();
        // dataSource holds the same single URL as the topic's image list.
        urls.add(images.get(0).getUrl());
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        args.putStringArrayList("dataSource", urls);
        openPage("studio/topic/gallery", args);
        assertShows("新做了一把椅子");

        // The bottom bar opens the topic detail. The studio name shown there is not in the
        // hand-built topic, so the detail has to load it by the topic id.
        click(R.id.yl_layout_photo_view_bottombar);
        assertShows("详情");
        assertShows("老李木工");
    }

    @Test
    public void nearbyStudiosShowUnderTheirCommunityHeader() {
        studio(user("老李", "1002"), "老李木工", "手工");
        signIn(user("小王", "1001"));
        openPage("around/studio", null);

        // the header row the page writes for each community of the answer: name (count)
        assertShows("西湖花园 (1)");
        // The studio is listed under that header, and the count 1 matches the single seeded
        // studio.
        assertShows("老李木工");
    }

    @Test
    public void communityPageListsItsStudios() {
        studio(user("老李", "1002"), "老李木工", "手工");
        studio(user("小张", "1003"), "小张摄影", "摄影");
        signIn(user("小王", "1001"));
        Bundle args = new Bundle();
        // The commId is the same value 老李 was created with and differs from 小张's, which is why
        // only one of the two studios is expected.
        args.putString("commId", "1002");
        args.putString("commName", "西湖花园");
        openPage("studio/more", args);

        assertShows("老李木工");
        assertNotShows("小张摄影");
    }

    @Test
    public void searchKeyOpensTheMatchingStudios() {
        studio(user("老李", "1002"), "老李木工", "手工");
        studio(user("小张", "1003"), "小张摄影", "摄影");
        signIn(user("小王", "1001"));
        // The page opens with 手工 as its tags, yet the search below for 摄影 must show only 小张摄影. The
        // typed key, not the starting tags, decides the result.
        ArrayList<String> tags = new ArrayList<>();
        tags.add("手工");
        Bundle args = new Bundle();
        args.putStringArrayList("tags", tags);
        openPage("studio/search", args);

        EditText key = (EditText) find(R.id.yl_et_search);
        key.setText("摄影");
        // onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's search key
        // would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        assertShows("小张摄影");
        assertNotShows("老李木工");
    }

    @Test
    public void ownerChangesTagsOnTheEditPage() {
        String me = user("小王", "1001");
        String studioId = studio(me, "小王烘焙", "烘焙");
        signIn(me);
        ArrayList<String> tags = new ArrayList<>();
        tags.add("烘焙");
        Bundle args = new Bundle();
        args.putString("studioId", studioId);
        args.putString("studioName", "小王烘焙");
        args.putString("studioIntro", "小王烘焙的介绍");
        args.putStringArrayList("studioTags", tags);
        openPage("studio/edit", args);

        click(R.id.yl_view_studio_tag);
        // Adds the first default tag to the existing one and confirms with 完成.
        pickFirstTag("完成");

        // Compared as an exact JSON string, so order counts: the picked 手工 comes ahead of the
        // existing 烘焙.
        assertEquals("[\"手工\",\"烘焙\"]", server.store().find("studios", "id", studioId).getJSONArray("tags").toJSONString());
        assertEquals("修改成功", toast());
    }

    @Test
    public void followedStudiosTopicsShowInTheStudioChannel() {
        String studioId = studio(user("老李", "1002"), "老李木工", "手工");
        topic(studioId, "新做了一把椅子");
        // A second studio that is not followed and has no topic, so the channel has something to
        // leave out.
        studio(user("小张", "1003"), "小张摄影", "摄影");
        String me = user("小王", "1001");
        JSONObject follow = new JSONObject();
        follow.put("studioId", studioId);
        follow.put("uid", me);
        follow.put("time", System.currentTimeMillis());
        server.store().table("studioFollows").add(follow);
        signIn(me);
        openPage("channel/studio/feed", null);

        assertShows("新做了一把椅子");
        assertShows("更新 老李木工");
    }

    @Test
    public void personTabOffersToOpenAStudio() {
        signIn(user("小王", "1001"));
        // the home page's own tab bar (a first-run guide page may lie over it)
        clickText(topActivity().findViewById(R.id.yl_home_tab_host), "我的");
        // Without a studio, the person tab's studio row shows the studio label and the 开通 offer.
        View studioRow = topActivity().findViewById(R.id.yl_view_item_studio);
        assertNotNull(findText(studioRow, "我的邻家小铺"));
        assertNotNull(findText(studioRow, "开通"));

        // Clicking the row leads to the introduction page, recognised by its create button.
        studioRow.performClick();
        idle();
        assertNotNull(find(R.id.yl_btn_create_studio));
    }
}
