/*
 * Sets up the app process and hosts plugins. onCreate reads the device ID, starts server time
 * sync, runs main-process-only setup, registers the image manager, then sets up push handling and
 * chat. Plugin callbacks check each plugin file with Encrypt.checkApk and delete any file whose
 * PluginVerifyException appears in a load error; other load errors are stored so onHostInitialised
 * can rethrow them. Push notifications are built here, and their IDs come from the message's
 * after_open action or its pushType extra. A lazily created LocalBroadcastManager is shared with
 * activities through getLocalBroadcastManager.
 */
package cn.lorlarix.platform;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.conofig.PageDefine;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.plugin.HostApplication;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.exception.PluginVerifyException;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.TimeSyncConfigs;
import cn.lorlarix.sdk.app.image.YlImageManagerImpl;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.model.AppCrashTracker;
import cn.lorlarix.sdk.app.track.model.AppTracker;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;
import cn.lorlarix.sdk.app.track.observer.CrashObserver;
import cn.lorlarix.sdk.app.widget.text.TypefaceUtils;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.ExceptionUtil;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class YlApplication extends HostApplication {

    /**
     * Created once per process from the application context, so the cached manager holds no
     * activity even when an activity is passed to the getter.
     */
    private static LocalBroadcastManager localBroadcastManager;

    private PushAgent pushAgent;

    /**
     * Lazy and unsynchronized; the caller's context is used only for its application context on
     * the first call.
     */
    public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        }
        return localBroadcastManager;
    }

    /**
     * The app counts as running while the page stack has a top activity, and as not running once
     * every activity is gone.
     */
    public static boolean isRunning() {
        return Sdk.page().getTopActivity() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //用户唯一标识
        String deviceId = DeviceUtil.getPrivateDeviceID();
        YLLog.d("YlApplication", "deviceId: " + deviceId);

        //初始化时间矫正值
        TimeSyncConfigs.getServerTime(null);
        getResources();

        // Activity and crash observers, fonts, page definitions and red key sync start only when
        // this process is the main one; other processes skip all of them.
        if (isMainProcess()) {
            mainProcessInit();
        }
        YlImageManagerImpl.registerInstance();

        // Push and chat setup run in every process, after the main-process block.
        initUMengPush();
        initChat();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean verifyPluginFile(File pluginFile) {
        // A plugin file passes only when Encrypt.checkApk accepts its absolute path.
        return Encrypt.checkApk(pluginFile.getAbsolutePath());
    }

    @Override
    public void onHostInitialised(boolean hasError) {
        // Only an error stored by onPluginsLoadError is rethrown; low-storage and verification
        // failures never set pluginLoadError, so they do not stop startup here.
        if (hasError && pluginLoadError != null) {
            throw new RuntimeException("init Error", pluginLoadError);
        }
    }

    @Override
    public void onPluginsLoaded(Map<String, Plugin> loadedPlugins) {
        if (loadedPlugins != null && isDebug()) {
            for (String moduleName : loadedPlugins.keySet()) {
                LogUtil.d("plugin Loaded:" + moduleName);
            }
        }
    }

    /**
     * Written only by onPluginsLoadError and read by onHostInitialised, so load errors must be
     * reported before host initialisation finishes for the rethrow to happen.
     */
    private Throwable pluginLoadError;

    @Override
    public void onPluginsLoadError(Throwable ex, boolean callbackError) {
        // Three outcomes: a full data partition gives only a toast; a PluginVerifyException
        // anywhere in the cause chain gives a toast and deletes that plugin file; any other error
        // is stored for onHostInitialised and logged.
        if (!FileUtil.isDataDirAvailable()) {
            ToastUtil.show("应用安装分区空间不足, Acme可能工作不正常, 尝试卸载部分应用.");
        } else {
            PluginVerifyException verifyException = ExceptionUtil.getCauseException(ex, PluginVerifyException.class);
            if (verifyException != null) {
                File pluginFile = verifyException.getFile();
                // Only the main process shows the toast, but the failing file is deleted from
                // whichever process hits the error.
                if (isMainProcess()) {
                    ToastUtil.show(pluginFile.getName() + " 验证失败, 请尝试从官方更新!");
                }
                IOUtil.deleteFileOrDir(pluginFile);
            } else {
                this.pluginLoadError = ex;
                LogUtil.d(ex.getMessage(), ex);
            }
        }
    }

    private void mainProcessInit() {
        ActivityObserver.init(this);
        // On foreground: record a tracking event, start red key sync, and after 2000 ms send a
        // checkVersion plugin message with showTips false. On background: record the event and
        // stop sync.
        ActivityObserver.get().addListener(new ActivityObserver.Listener() {
            @Override
            public void onBecameForeground(Activity activity) {
                onTracker(activity, true);
                RedKeyManager.INSTANCE.startSync();
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PluginMsg msg = new PluginMsg("checkVersion");
                        msg.putInParam("showTips", Boolean.FALSE);
                        msg.send();
                    }
                }, 2000);
            }

            @Override
            public void onBecameBackground(Activity activity) {
                onTracker(activity, false);
                RedKeyManager.INSTANCE.stopSync();
            }
        });

        // Every crash reported through the crash observer is forwarded to AppCrashTracker.
        CrashObserver.init(this).addListener(new CrashObserver.Listener() {
            @Override
            public void onAppCrash(Thread t, Throwable e) {
                AppCrashTracker.onCrash(e);
            }
        });

        initTTF();
        initImageLoader();
        PageDefine.init();

        // Sync starts at launch as well, before any foreground callback; onBecameForeground calls
        // startSync again later.
        RedKeyManager.INSTANCE.startSync();
    }

    /**
     * Sends one app event per foreground or background change. Resuming YlWelcomeActivity counts
     * as a launch: the flag and bundle from any pending temp data are combined with FLAG_LUANCH,
     * then the temp data is cleared. Resuming any other activity adds FLAG_FOREGROUND but keeps
     * the temp data. Going to the background sends FLAG_BACKGROUND with an empty bundle and sets
     * FLAG_LUANCH on the tracker.
     */
    private void onTracker(Activity activity, boolean isResume) {
        AppTracker appTracker = AppTracker.getInstance();
        int type = 0;
        if (isResume && activity instanceof YlWelcomeActivity) {
            AppTracker.TempData tempData = AppTracker.getInstance().getTempData();
            Bundle bundle = null;
            if (tempData != null) {
                type = tempData.flag;
                bundle = tempData.tempBundle;
            }
            // The OR keeps any bits carried in the temp data; with no temp data, type is 0 |
            // FLAG_LUANCH and the bundle is null.
            type |= AppTracker.FLAG_LUANCH;
            appTracker.onAppEvent(type, bundle);
            appTracker.setTempData(null);
        } else if (isResume) {
            AppTracker.TempData tempData = AppTracker.getInstance().getTempData();
            Bundle bundle = null;
            if (tempData != null) {
                type = tempData.flag;
                bundle = tempData.tempBundle;
            }
            type |= AppTracker.FLAG_FOREGROUND;
            appTracker.onAppEvent(type, bundle);
        } else {
            Bundle bundle = new Bundle();
            appTracker.onAppEvent(AppTracker.FLAG_BACKGROUND, bundle);
            // Set after the background event has been sent, so that event carries only
            // FLAG_BACKGROUND.
            appTracker.setFlag(AppTracker.FLAG_LUANCH);
        }
    }

    private void initTTF() {
        String mCurrentProcessName = Utils.getCurProcessName(this);
        // A null process name is treated as the main process, so fonts still load when the name
        // can't be found.
        if (mCurrentProcessName == null || mCurrentProcessName.equals(getPackageName())) {
            TypefaceUtils.getInstance().initTTFFile(new TypefaceUtils.TypefaceCallback() {
                @Override
                public void onFailed() {
                    YLLog.e("初始化：失败");
                }

                @Override
                public void onSuccess(String ttfPath) {
                    YLLog.e("初始化：成功：" + ttfPath);
                }
            });
        }
    }

    private void initChat() {
        ChatHelper.init(this);
    }

    private void initUMengPush() {
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageChannel(VersionUtil.getChannel());
        pushAgent.setDebugMode(false);
        // Replaces the push library's default display so this code chooses the notification ID and
        // look for each message.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                Notification notification = getNotification(context, msg);
                // The library's own dismiss and click PendingIntents are attached to the
                // notification built here.
                notification.deleteIntent = getDismissPendingIntent(context, msg);
                notification.contentIntent = getClickPendingIntent(context, msg);

                // 1000 is the ID for any after_open value outside the four checked ones. Posting
                // again with the same ID replaces the earlier notification, so go_app, go_url and
                // go_activity messages each keep at most one visible notification.
                int notificationId = 1000;
                NotificationManager mNotificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (msg.after_open.equals("go_app")) {
                    notificationId = 1001;
                } else if (msg.after_open.equals("go_url")) {
                    notificationId = 1002;
                } else if (msg.after_open.equals("go_activity")) {
                    notificationId = 1003;
                } else if (msg.after_open.equals("go_custom")) {

                    // For go_custom, nothing is posted when no login token is stored. Otherwise
                    // the home read-tips broadcast is sent and the ID is parsed from the pushType
                    // extra. Example: pushType "12" gives ID 12 plus a conversation-list update
                    // broadcast.
                    LoginUserPrefs instance = LoginUserPrefs.getInstance();
                    if (TextUtils.isEmpty(instance.getToken())) {
                        return;
                    }
                    Intent intent = new Intent("lorlarix.action.broadcast.readtips.notify.home");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    getLocalBroadcastManager(context).sendBroadcast(intent);
                    //类型调整成int
                    Map<String, String> extra = msg.extra;

                    String pushType = extra.get("pushType");
                    try {
                        notificationId = Integer.parseInt(pushType);

                    } catch (Exception e) {
                        // Covers a missing or non-numeric pushType. The long millisecond value is
                        // cast to int, which keeps its low 32 bits and may be negative, so these
                        // notifications usually get separate slots instead of replacing each
                        // other.
                        notificationId = (int) System.currentTimeMillis();
                    }
                    // IDs 12 and 15 both trigger a conversation-list update broadcast; any other
                    // value only sets the notification ID.
                    switch (notificationId) {
                        case 14:

                            break;
                        case 12:
                            ChatUtil.sendUpdateConversationListBroadcast();
                            break;
                        case 15:
                            ChatUtil.sendUpdateConversationListBroadcast();

                            break;
                        default:
                            break;
                    }

                }

                mNotificationManager.notify(notificationId, notification);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(msg.title);
                builder.setContentText(msg.text);
                builder.setLargeIcon(BitmapFactory.decodeResource(Sdk.app().getResources(), R.drawable.ic_launcher));
                builder.setSmallIcon(R.drawable.ic_notify_logo);
                builder.setTicker(msg.ticker);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setAutoCancel(true);

                final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(msg.title);
                bigTextStyle.bigText(msg.text);
                builder.setStyle(bigTextStyle);

                builder.setSound(getSound(context, msg));
                builder.setDefaults(getNotificationDefaults(context, msg));

                Notification mNotification = builder.build();

                //始终震动
                mNotification.defaults |= Notification.DEFAULT_VIBRATE;

                return mNotification;
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        // Custom click actions are not handled here: the raw message, as a string, is sent under
        // "body" in an explicit broadcast to PushEventReceiver.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Intent intent = new Intent(context, PushEventReceiver.class);
                intent.putExtra("body", msg.getRaw().toString());
                sendBroadcast(intent);
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        YLLog.d("AcmeAppcation", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        Log.d("AcmeAppcation", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("AcmeAppcation", "onTrimMemory");
        super.onTrimMemory(level);
    }

    /**
     * 初始化全局图片加载类器
     */
    public void initImageLoader() {

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        YLLog.e("YlApplication", "onTerminate!!!!!!");
        Bundle bundle = new Bundle();
        AppTracker.getInstance().onAppEvent(AppTracker.FLAG_APP_TERMINATE, bundle);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * 根据Pid得到进程名，判断是否为主进程
     */
    private boolean isMainProcess() {
        // From Android 9 the process name comes straight from the framework.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, the framework's process name is compared with the package name.
            // The main process's name equals the package name, so any other process name fails the
            // check.
            return getPackageName().equals(Application.getProcessName());
        }
        // 读取PID
        int pid = android.os.Process.myPid();
        // 获取进程名
        FileInputStream in = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL bytes; trim() removes
            // them because it strips every char at or below U+0020.
            File f = new File("/proc/" + pid + "/cmdline");
            if (!f.exists()) return false;
            in = new FileInputStream(f);
            String processName = IOUtil.readStr(in).trim();
            return (getPackageName().equals(processName));
        } catch (FileNotFoundException e) {
            // 文件不存在时视为非主进程
        } catch (IOException e) {
            YLLog.e("isMainProcess", e.getMessage(), e);
        } finally {
            IOUtil.closeQuietly(in);
        }
        // A missing file, FileNotFoundException or IOException all give false, so a failed read is
        // treated as a secondary process and mainProcessInit is skipped.
        return false;
    }

}
