/*
 * Tests the settings page and its subpages through their effect outside the UI. These are the push
 * agent and the Preferences flag, the feedback URL, a file in the image cache, and the server's
 * appVersions row. Each test starts from the signed-in state set up by UserAppTest.
 */
package cn.lorlarix.platform.user;

import android.net.Uri;

import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.util.VersionUtil;

import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings pages: new-message reminders, feedback, the about page and the empty reviews page.
 */
public class SettingsTest extends UserAppTest {

    @Test
    public void newMessageRemindersToggleThePushAgent() {
        // The agent's starting state is read first, so the test holds either way. Each tap must
        // flip the agent, the stored preference and the label.
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        boolean enabled = agent.isEnabled();
        openPage("person/settings", null);

        clickText("新消息提醒");
        assertEquals(!enabled, agent.isEnabled());
        assertEquals(!enabled, Preferences.getInstance().isPushEnable());
        assertTrue(pageTexts().contains(enabled ? "已关闭" : "已开启"));

        clickText("新消息提醒");
        assertEquals(enabled, agent.isEnabled());
        assertTrue(pageTexts().contains(enabled ? "已开启" : "已关闭"));
    }

    @Test
    public void feedbackOpensTheFeedbackPageForMyCommunity() {
        openPage("person/settings", null);
        clickText("意见反馈");

        // The URL joins the server base, community id 1001 and the community name passed through
        // Uri.encode.
        assertEquals(server.baseUrl() + "/lorlarixEvent/statics/feedback/html/feedback.html?commid=1001&commName="
                + Uri.encode("湖滨公寓"), topFragment().getArguments().getString("url"));
    }

    @Test
    public void aboutShowsTheVersionAndClearsTheImageCache() throws Exception {
        // A file inside the cache folder "yl_image_cache"; clearing the image cache must delete
        // it.
        File cached = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "yl_image_cache"), "avatar");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();

        openPage("person/settings", null);
        clickText("关于");
        assertTrue(texts().contains("v " + VersionUtil.getAppVersionName()));

        clickText("清除图片缓存");
        clickDialog("确定");
        assertFalse(cached.exists());
    }

    @Test
    public void checkUpgradeTellsTheServersVersionAndAboutKeepsIt() {
        openPage("person/settings", null);
        clickText("关于");
        clickText("检查更新");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Raising the Android row's version to "3.1.0" makes the next check offer an upgrade.
        server.store().find("appVersions", "platform", "Android").put("version", "3.1.0");
        clickText("检查更新");
        clickDialog("立即更新");
        assertEquals(H5Configs.getUpgradePageUrl(), topFragment().getArguments().getString("url"));

        // Two backs leave the upgrade page and the about page. Reopening about must still show the
        // version the check found.
        back();
        back();
        clickText("关于");
        assertTrue(texts().contains("可更新至v 3.1.0"));
    }

    @Test
    public void theEmptyReviewsPageSaysThereAreNone() {
        openPage("person/empty/comment", null);

        assertTrue(texts().contains("你目前还没有收到评价"));
    }
}
