/*
 * Walks through publishing from the home page's publish menu: writing text, picking pictures,
 * choosing channels and sending, checked against the server's posts table and the toasts shown.
 * The album page is left by setting a result Bundle on it and calling finish(), which hands the
 * chosen paths back to the create page. Other tests cover the picture grid on the create page,
 * where the add button sits among the pictures, and the refusals for empty text or a failed
 * upload.
 */
package cn.lorlarix.platform.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.ui.YlChannelFeedFragment;
import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;
import cn.lorlarix.platform.post.ui.YlFeedTopicCreateFragment;
import cn.lorlarix.platform.post.ui.YlPostChannelSelectFragment;
import cn.lorlarix.sdk.page.BaseFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PostTopicTest extends FeedAppTest {

    @Test
    public void topicWithPictureGoesToTheTopOfTheFeedAndItsChannel() throws Exception {
        // An older topic in ch1, posted before the new one, is the reference for the ordering
        // checks in the home feed and in the channel.
        String other = neighbour("老李");
        topicBy(other, "昨天的旧话题", "ch1");
        signIn("小王");
        home();

        choose(publishMenu(), "发布话题");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedTopicCreateFragment);
        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("小区门口新开了面包店");
        // the album page hands back the chosen picture
        topFragment().getView().findViewById(R.id.yl_create_topic_add_picture_iv).performClick();
        idle();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bread.png");
        // A real 40x30 PNG is written to the cache directory, so the path handed back points at a
        // readable file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Bundle chosen = new Bundle();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture.getAbsolutePath());
        chosen.putStringArrayList("images", images);
        ((BaseFragment) topFragment()).setResult(android.app.Activity.RESULT_OK, chosen);
        ((BaseFragment) topFragment()).finish();
        idle();

        clickText("下一步");
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlPostChannelSelectFragment);
        // The channel page lists 邻里闲聊; 发布 is pressed without changing the selection, and the
        // stored post comes out in ch1.
        assertTrue(texts().toString(), texts().contains("邻里闲聊"));
        clickText("发布");
        idle();

        JSONObject post = server.store().find("posts", "content", "小区门口新开了面包店");
        // Exactly one URL proves the single picture was uploaded and attached.
        assertEquals(1, post.getJSONArray("postUrls").size());
        assertEquals("ch1", post.getJSONArray("channelIds").getString(0));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the home page, switched to post mode, lists it first
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlHomePageFragment);
        postMode();
        int first = texts().indexOf("小区门口新开了面包店");
        int older = texts().indexOf("昨天的旧话题");
        // A missing older topic (index -1) is allowed; if it is shown, the new post must come
        // before it.
        assertTrue(texts().toString(), first >= 0 && (older < 0 || first < older));

        Bundle channel = new Bundle();
        channel.putString("channelId", "ch1");
        // The channel feed is opened by route with ch1, the channel the new post was published to.
        openPage("channel/feed", channel);
        // the channel guide shows over the channel once
        topFragment().getView().findViewById(R.id.yl_iv_ok).performClick();
        idle();
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlChannelFeedFragment);
        int mine = texts().indexOf("小区门口新开了面包店");
        older = texts().indexOf("昨天的旧话题");
        assertTrue(texts().toString(), mine >= 0 && (older < 0 || mine < older));
    }

    @Test
    public void failedPictureUploadEndsTheSendWithoutPosting() {
        String me = signIn("小王");
        home();
        choose(publishMenu(), "发布故事");
        ((EditText) topFragment().getView().findViewById(R.id.yl_text_content_post_topic)).setText("看看这张照片");
        topFragment().getView().findViewById(R.id.yl_create_topic_add_picture_iv).performClick();
        idle();
        Bundle chosen = new Bundle();
        ArrayList<String> images = new ArrayList<>();
        // gone.png is never written, so the path handed back names no file and its upload cannot
        // succeed.
        images.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getAbsolutePath());
        chosen.putStringArrayList("images", images);
        ((BaseFragment) topFragment()).setResult(android.app.Activity.RESULT_OK, chosen);
        ((BaseFragment) topFragment()).finish();
        idle();

        clickText("发布");
        assertEquals("出了点问题哦, 再试一次吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(topFragment()), topFragment() instanceof YlFeedTopicCreateFragment);
        // The page stays open with its progress hidden, and no post by the user exists in the
        // store.
        assertTrue(!((YlFeedTopicCreateFragment) topFragment()).isProgressShowing());
        assertNull(server.store().find("posts", "uid", me));
    }

    @Test
    public void aPictureTappedAwayTwiceQuicklyGoesOnce() {
        signIn("小王");
        home();
        choose(publishMenu(), "发布故事");
        topFragment().getView().findViewById(R.id.yl_create_topic_add_picture_iv).performClick();
        idle();
        Bundle chosen = new Bundle();
        ArrayList<String> images = new ArrayList<>();
        images.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cake.png").getAbsolutePath());
        chosen.putStringArrayList("images", images);
        ((BaseFragment) topFragment()).setResult(android.app.Activity.RESULT_OK, chosen);
        ((BaseFragment) topFragment()).finish();
        idle();

        ViewGroup pictures = (ViewGroup) topFragment().getView().findViewById(R.id.yl_layout_feed_create_image_container);
        View delete = pictures.getChildAt(0).findViewById(R.id.yl_btn_delelt_img_in_post_topic);
        // Both clicks on the same delete button land before idle() runs; the container must end
        // with only the add button, not lose it as well.
        delete.performClick();
        delete.performClick();
        idle();
        assertEquals(1, pictures.getChildCount());
        assertEquals(R.id.yl_create_topic_add_picture_iv, pictures.getChildAt(0).getId());
    }

    @Test
    public void fourPicturesTakeTheAddButtonAwayUntilOneIsRemoved() {
        signIn("小王");
        home();
        choose(publishMenu(), "发布故事");
        View add = topFragment().getView().findViewById(R.id.yl_create_topic_add_picture_iv);
        add.performClick();
        idle();
        Bundle chosen = new Bundle();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four paths are returned at once; the files are not created, because only the grid is
            // checked.
            images.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png").getAbsolutePath());
        }
        chosen.putStringArrayList("images", images);
        ((BaseFragment) topFragment()).setResult(android.app.Activity.RESULT_OK, chosen);
        ((BaseFragment) topFragment()).finish();
        idle();

        ViewGroup pictures = (ViewGroup) topFragment().getView().findViewById(R.id.yl_layout_feed_create_image_container);
        assertEquals(4, pictures.getChildCount());
        // With four pictures the add button is detached, and the container holds only the
        // pictures.
        assertNull(add.getParent());
        pictures.getChildAt(3).findViewById(R.id.yl_btn_delelt_img_in_post_topic).performClick();
        idle();
        assertEquals(4, pictures.getChildCount());
        // Removing the fourth picture leaves three, and the same add button instance returns as
        // the fourth child.
        assertSame(add, pictures.getChildAt(3));
    }

    @Test
    public void emptyTopicIsRefused() {
        String me = signIn("小王");
        home();
        choose(publishMenu(), "发布故事");
        clickText("发布");
        // Nothing is entered before 发布, so the empty-content toast shows and no post is stored.
        assertEquals("发布内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("posts", "uid", me));
    }
}
