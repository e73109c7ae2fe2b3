package cn.lorlarix.platform.user;

import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings pages: new-message reminders, the about page and the empty reviews page.
 */
public class SettingsTest extends UserAppTest {

    @Test
    public void newMessageRemindersTurnOffAndOn() {
        openPage("person/settings", null);
        click("新消息提醒");
        assertFalse(Preferences.getInstance().isPushEnable());
        assertTrue(texts().contains("已关闭"));

        click("新消息提醒");
        assertTrue(Preferences.getInstance().isPushEnable());
        assertTrue(texts().contains("已开启"));
    }

    @Test
    public void aboutShowsTheVersionAndClearsTheImageCache() throws Exception {
        File cached = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "yl_image_cache"), "avatar");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();

        openPage("person/settings", null);
        click("关于");
        assertTrue(texts().contains("v " + VersionUtil.getAppVersionName()));

        click("清除图片缓存");
        clickInDialog("确定");
        assertFalse(cached.exists());
    }

    @Test
    public void theEmptyReviewsPageSaysThereAreNone() {
        openPage("person/empty/comment", null);

        assertTrue(texts().contains("你目前还没有收到评价"));
    }
}
