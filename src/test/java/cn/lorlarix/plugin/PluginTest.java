/*
 * Drives the started app through its plugin layer and checks what comes back. A TaskMessage is
 * sent by route name, and its callback records either the output or the error. A page is opened by
 * route name, and the test then inspects the top activity and fragment. An unknown page path goes
 * to Sdk.page().gotoPage with a MsgCallback that captures the error. Each test calls startApp()
 * first and reads its captured values only after idle().
 */
package cn.lorlarix.plugin;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlContainerActivity;
import cn.lorlarix.platform.login.ui.YlLoginFragment;
import cn.lorlarix.platform.settings.ui.YlUserCenterAboutLorlarixFragment;
import cn.lorlarix.plugin.exception.PageNotFoundException;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.VersionUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plugin host as the app starts it: routes registered by PluginEntry and pages registered by
 * PageDefine.
 */
public class PluginTest extends AppTest {

    @Test
    public void taskMessageReachesItsHandler() {
        startApp();
        // Slot 0 takes the device id from the known route and slot 1 takes the TaskException of
        // the unknown route; the array lets the anonymous callbacks write values the test reads
        // afterwards.
        final Object[] result = new Object[2];

        TaskMessage msg = new TaskMessage("app/get_device_id");
        msg.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage message) {
                result[0] = message.getOutParams().getString("device_id");
            }
        });
        msg.send();
        // An unregistered route has to come back through onError, and the test expects code 1001
        // for it.
        TaskMessage unknown = new TaskMessage("app/no_such_route");
        unknown.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                result[1] = e;
            }
        });
        unknown.send();
        idle();

        assertEquals(DeviceUtil.getPrivateDeviceID(), result[0]);
        assertEquals(1001, ((TaskException) result[1]).getCode());
    }

    @Test
    public void gotoPagePutsItsFragmentIntoTheContainer() {
        startApp();
        // The login page is expected on top right after start, so the later checks show that
        // opening the page changed it.
        assertTrue(topFragment() instanceof YlLoginFragment);

        openPage("person/about", null);

        assertTrue(topActivity() instanceof YlContainerActivity);
        assertTrue(topFragment() instanceof YlUserCenterAboutLorlarixFragment);
        // A fragment's id is the id of the container view it was added to, so this proves the page
        // landed in main_container.
        assertEquals(R.id.main_container, topFragment().getId());
        assertTrue(texts().contains("v " + VersionUtil.getAppVersionName()));

        ((BaseFragment) topFragment()).finish();
        idle();
        assertTrue(topFragment() instanceof YlLoginFragment);
    }

    @Test
    public void unknownPageReportsPageNotFound() {
        startApp();
        // Holds whatever onError receives; it stays null if no error arrives, and the assertion
        // message then prints the actual value.
        final Throwable[] error = new Throwable[1];

        Sdk.page().gotoPage("no/such/page", new MsgCallback() {
            @Override
            public void onSuccess(PluginMsg result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                error[0] = ex;
            }
        });
        idle();

        assertTrue(String.valueOf(error[0]), error[0] instanceof PageNotFoundException);
        // The failed navigation must leave the login page in place.
        assertTrue(topFragment() instanceof YlLoginFragment);
    }
}
