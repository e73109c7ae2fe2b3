package cn.lorlarix.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.app.Dialog;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;

import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.service.http.AbsHttpTask;
import cn.lorlarix.platform.service.map.LocationTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;
import cn.lorlarix.sdk.app.track.task.UploadTrack;
import cn.lorlarix.sdk.config.IpSettings;
import cn.lorlarix.sdk.db.DbManagerImpl;
import cn.lorlarix.sdk.http.HttpManagerImpl;
import cn.lorlarix.sdk.image.ImageManagerImpl;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.task.TaskControllerImpl;
import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.server.LocalServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: each test gets a freshly seeded local server and the app (YlApplication
 * from the manifest) with its host setting pointed at that server, as a user sets it on the server
 * settings page (IpSettings custom address for every host key). Subclasses start the launcher,
 * log a user in, open pages, idle, and look at the screen or at server.store().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.App.class)
public abstract class AppTest {

    protected static LocalServer server;

    /**
     * The activities the host started, the top one last: when the top one finishes, the one below
     * comes back (paused and resumed; the host never stops it).
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /**
     * YlApplication as it is; only the host setting is made before it sends its first request.
     */
    public static class App extends YlApplication {
        @Override
        public void onCreate() {
            newProcess();
            try {
                server = new LocalServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            pointHostAt(server);
            // a phone with an IMEI, on wifi (reported with its type name, as a phone reports it)
            shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("860000000000001");
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            super.onCreate();
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps the app's classes, and with them
     * what the app keeps in statics for the life of its process: singletons bound to the
     * Application before (its preferences, databases, lifecycle callbacks, broadcast manager) and
     * the user state of the test before (red keys, chat client, in-process caches, page stack).
     * They start over here, as in a new process.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(LoginUserPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(IpSettings.class, "prefs", SharedPrefsUtil.getSharedPreferences("sp_ip_config"));
        ReflectionHelpers.setStaticField(ActivityObserver.class, "instance", null);
        ReflectionHelpers.setStaticField(cn.lorlarix.sdk.page.PageManagerImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(YlApplication.class, "localBroadcastManager", null);
        ReflectionHelpers.setStaticField(RxBus.class, "instance", ReflectionHelpers.callConstructor(RxBus.class));
        ReflectionHelpers.setStaticField(Sdk.Ext.class, "dataCache", null);
        Map<String, DbManagerImpl> databases = ReflectionHelpers.getStaticField(DbManagerImpl.class, "INSTANCES");
        databases.clear();
        Map<String, Object[]> httpCache = ReflectionHelpers.getStaticField(HttpManagerImpl.class, "CACHE");
        httpCache.clear();
        Map<String, ?> redKeys = ReflectionHelpers.getStaticField(RedKeyManager.class, "redKeyMap");
        redKeys.clear();
        ReflectionHelpers.<AtomicReference<String>>getStaticField(RedKeyManager.class, "orderRedKey").set(null);
        ReflectionHelpers.setField(RedKeyManager.INSTANCE, "firstFetch", true);
        ReflectionHelpers.setField(RedKeyManager.INSTANCE, "needLocalData", true);
        ReflectionHelpers.setStaticField(ChatHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ChatHelper.class, "tokenRequesting", false);
        ReflectionHelpers.setStaticField(ChatMemberCache.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationTask.class, "locationTime", 0L);
        Object pageStack = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(AppTest.class.getClassLoader(),
                "cn.lorlarix.sdk.page.PageStackManager"), "INSTANCE");
        ReflectionHelpers.<List<?>>getField(pageStack, "activityStack").clear();
        ReflectionHelpers.<Map<?, ?>>getField(pageStack, "fragmentContainerProxies").clear();
    }

    /**
     * Every host key: environment "custom", address 127.0.0.1, the server's port, scheme http.
     */
    public static void pointHostAt(LocalServer server) {
        String[] keys = {IpConfigs.KEY_API, IpConfigs.KEY_NEW_API, IpConfigs.KEY_Advertise, IpConfigs.KEY_Track,
                IpConfigs.KEY_Activity, IpConfigs.KEY_TIME_SYNC, IpConfigs.KEY_UPLOAD, IpConfigs.KEY_CDN};
        for (String key : keys) {
            IpSettings.INSTANCE.setCustomAddress(key, server.host());
            IpSettings.INSTANCE.setCustomPort(key, server.port());
            IpSettings.INSTANCE.saveSchemeType(key, IpSettings.Scheme.HTTP);
            IpSettings.INSTANCE.saveEnvType(key, IpSettings.EnvType.CUSTOM);
        }
        IpConfigs.refreshIPMappingCustom();
    }

    @After
    public void stopServer() {
        server.stop();
        // the next test starts a new YlApplication in this JVM: this one's pages must not stay on the stack
        Sdk.page().finishAll();
        // and this one's background work (the red key sync, started twice and kept only once) ends with it
        Schedulers.reset();
    }

    /**
     * A logged-in user, kept the way the login page keeps it (prefs, session cookie); the token is
     * one the server issued.
     */
    protected String login(String userId, String nickName, String communityId) {
        String token = server.store().login(userId);
        LoginUserPrefs prefs = LoginUserPrefs.getInstance();
        prefs.setId(userId);
        prefs.setToken(token);
        prefs.setNickName(nickName);
        prefs.setCommId(communityId);
        Utils.syncCookies(userId, "lorlarix_uid=" + userId + "; domain=.lorlarix.cn; path=/");
        return token;
    }

    /**
     * Starts the launcher activity and lets the app reach its first page.
     */
    protected Activity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activities.add(Robolectric.buildActivity(YlWelcomeActivity.class, launch).setup());
        idle();
        return topActivity();
    }

    /**
     * Opens a page the way the app does (Sdk.page().gotoPage) and idles.
     */
    protected void openPage(String pageName, Bundle args) {
        PageIntent intent = new PageIntent(pageName);
        if (args != null) {
            intent.putExtras(args);
        }
        Sdk.page().gotoPage(intent, null);
        idle();
    }

    protected void idle() {
        idle(5000);
    }

    /**
     * Idles until the condition holds (the IM client polls the server twice a second), 10 s at most.
     */
    protected void idleUntil(Condition condition) {
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            idle();
        }
    }

    protected interface Condition {
        boolean holds();
    }

    /**
     * Runs what the app queued until nothing is left: background work, main-thread posts
     * (delayed ones up to appMillis of app time), and the activities it started. App time moves on
     * only while no background work runs, so an answer on its way lands before a timeout.
     */
    @SuppressWarnings("unchecked")
    protected void idle(long appMillis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long advanced = 0;
        long busySince = 0;
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // the tasks due now, a bounded number at a time: an endless animation must not hold the test
            for (int n = 0; n < 1000 && !main.isIdle(); n++) {
                main.runOneTask();
                quiet = 0;
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                    activities.add(Robolectric.buildActivity(type, started).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                quiet = 0;
                continue;
            }
            if (activities.size() > 1 && activities.get(activities.size() - 1).get().isFinishing()) {
                activities.remove(activities.size() - 1);
                if (!activities.get(activities.size() - 1).get().isFinishing()) {
                    activities.get(activities.size() - 1).pause().resume();
                }
                quiet = 0;
                continue;
            }
            Thread busy = busyThread();
            if (busy == null && quiet < 3) {
                // again a moment later: a worker just handed a task shows as waiting until it gets
                // a core, which on a busy machine takes more than a millisecond
                quiet++;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            quiet = 0;
            if (busy != null && busySince >= 0) {
                if (busySince == 0) {
                    busySince = System.currentTimeMillis();
                }
                // a thread that never rests (5 s) does not hold the test
                if (System.currentTimeMillis() - busySince < 5000) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                System.err.println("idle: busy " + busy.getName() + " " + java.util.Arrays.toString(busy.getStackTrace()));
                busySince = -1;
            } else if (busy == null && busySince > 0) {
                busySince = 0;
            }
            if (!main.isIdle()) {
                continue;
            }
            long next = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (main.getNextScheduledTaskTime().isZero() || advanced + next > appMillis) {
                return;
            }
            main.idleFor(Duration.ofMillis(Math.max(next, 1)));
            advanced += Math.max(next, 1);
        }
    }

    /**
     * A thread of the app (started in this sandbox) that is at work: running, blocked on a lock,
     * or a timer with a task to run; one waiting for work, or a selector waiting for
     * connections, rests.
     */
    private static Thread busyThread() {
        ClassLoader app = Thread.currentThread().getContextClassLoader();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stack = entry.getValue();
            if (thread == Thread.currentThread() || thread.getContextClassLoader() != app || stack.length == 0) {
                continue;
            }
            switch (thread.getState()) {
                case RUNNABLE:
                    if (!stack[0].getClassName().endsWith("EPoll")) {
                        return thread;
                    }
                    break;
                case BLOCKED:
                    return thread;
                case TIMED_WAITING:
                    // the app's timers (java.util.Timer names them so; the server's has its own name)
                    if (thread.getClass().getName().equals("java.util.TimerThread") && thread.getName().startsWith("Timer-")) {
                        return thread;
                    }
                    break;
                default:
                    break;
            }
        }
        return poolWithWork();
    }

    /**
     * A worker of one of the app's task pools that has been handed a task: busy from the moment
     * the task is queued, before the worker wakes (which on a loaded machine takes a while).
     */
    private static Thread poolWithWork() {
        Object controller = ReflectionHelpers.getStaticField(TaskControllerImpl.class, "instance");
        Object[] pools = {controller == null ? null : ReflectionHelpers.getField(controller, "defaultExecutor"),
                ReflectionHelpers.getStaticField(AbsHttpTask.class, "EXECUTOR"),
                ReflectionHelpers.getStaticField(ImageManagerImpl.class, "EXECUTOR"),
                ReflectionHelpers.getStaticField(UploadTrack.class, "executor"),
                ReflectionHelpers.getStaticField(LocationTask.class, "executor")};
        for (Object pool : pools) {
            ThreadPoolExecutor workers = pool == null ? null : ReflectionHelpers.<ThreadPoolExecutor>getField(pool, "threadPoolExecutor");
            if (workers != null && !workers.getQueue().isEmpty()) {
                return new Thread("queued work of " + pool);
            }
        }
        return null;
    }

    protected Activity topActivity() {
        return Sdk.page().getTopActivity();
    }

    protected Fragment topFragment() {
        return Sdk.page().getTopFragment();
    }

    /** The home page is open (a first-run guide page may lie over it). */
    protected boolean homeShown() {
        for (Fragment fragment : ((FragmentActivity) topActivity()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YlHomePageFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * The texts of the shown TextViews (buttons and edits included) of the top activity.
     */
    protected List<String> texts() {
        List<String> texts = new ArrayList<String>();
        Activity activity = topActivity();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * The texts shown by the top page alone (texts() also has the pages below it in the same
     * window).
     */
    protected List<String> pageTexts() {
        List<String> texts = new ArrayList<String>();
        collect(topFragment().getView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view of the top page with this id. */
    protected View find(int id) {
        View v = topFragment().getView().findViewById(id);
        assertNotNull("no view " + topActivity().getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void click(int id) {
        find(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * The visible view under root with this text, the last drawn first (a page above the one it
     * covers); root may be a list row not yet attached.
     */
    protected static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with this text, in the dialog on top if one shows it, else on the top activity. */
    protected View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = findText(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return findText(topActivity().getWindow().getDecorView(), text);
    }

    /** Clicks the shown text (a title-bar menu, a list row, a button), as find(text) finds it. */
    protected void clickText(String text) {
        click(find(text), text);
    }

    protected void clickText(View root, String text) {
        click(findText(root, text), text);
    }

    /**
     * Clicks the view, or what holds its listener (a list row: its item click).
     */
    private void click(View v, String text) {
        assertNotNull("no \"" + text + "\" on screen: " + texts(), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            v = parent;
        }
        v.performClick();
        idle();
    }

    /** Clicks the button with this text on the dialog shown last. */
    protected void clickDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The back key, as the device sends it. */
    protected void back() {
        topActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        topActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
