/*
 * Handles push broadcasts and turns them into navigation. onReceive parses the JSON in the "body"
 * extra into a UMessage, then branches on its after_open value. The "go_custom" branch is the only
 * one that calls code shown here: openPage. openPage sends a "push/get_push_msg_param" task
 * carrying the push extras. When the task succeeds, it either opens the resolved page inside the
 * running UI or restarts the app's launch activity with the extras attached. Every callback event
 * except onLoading is forwarded to the caller's optional TaskCallback after this class's own
 * handling.
 */
package cn.lorlarix.platform;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.model.AppTracker;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;
import cn.lorlarix.sdk.page.PageIntent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String messages = intent.getStringExtra("body");
            // A body that is not valid JSON throws JSONException. The catch below only prints it,
            // so the broadcast ends with no navigation.
            UMessage msg = new UMessage(new org.json.JSONObject(messages));
            handlerMessage(context, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handlerMessage(Context context, UMessage msg) {
        // An empty after_open, or a value outside the four handled strings, does nothing.
        if (!TextUtils.isEmpty(msg.after_open)) {
            if (TextUtils.equals("go_url", msg.after_open)) {
                openUrl(context, msg);
            } else if (TextUtils.equals("go_activity", msg.after_open)) {
                openActivity(context, msg);
            } else if (TextUtils.equals("go_custom", msg.after_open)) {
                // Push-driven opening passes request code 0 and no callback, so no page result or
                // task outcome comes back here.
                PushEventReceiver.openPage(0, PushExtras.getInstance(msg.extra), null);
            } else if (TextUtils.equals("go_app", msg.after_open)) {
                launchApp(context, msg);
            }
        }
    }

    private void openUrl(Context context, UMessage msg) {

    }

    private void openActivity(Context context, UMessage msg) {

    }

    private void launchApp(Context context, UMessage msg) {

    }

    /**
     * requestCode only matters in the in-app branch, where it goes to openPageForResult. callback
     * may be null, and every forward checks for that.
     */
    public static void openPage(final int requestCode, final PushExtras pushExtras, final TaskCallback callback) {
        TaskMessage msg = new TaskMessage("push/get_push_msg_param");
        msg.getInParams().putParcelable("push_extra", pushExtras);
        msg.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                // A non-null top activity is the test for whether the app's UI is alive to
                // navigate inside.
                if (Sdk.page().getTopActivity() != null) {
                    // Opening from the background is recorded as a remote-push launch with source
                    // 0. UrlPageActivity records source 1 for its links.
                    if (ActivityObserver.get().isBackground()) {
                        AppTracker tracker = AppTracker.getInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", pushExtras.getMessageId());
                        bundle.putInt("source", 0);
                        tracker.setTempData(new AppTracker.TempData(AppTracker.FLAG_LUANCH_REMOTE_PUSH, bundle));
                    }

                    // String.valueOf turns a missing output param into the text "null", not a null
                    // reference. A task result with no "pageName" therefore builds a PageIntent
                    // named "null".
                    String pageName = String.valueOf(msg.getOutParam("pageName"));
                    String nick = String.valueOf(msg.getOutParam("nickName"));
                    PageIntent pageIntent = new PageIntent(pageName, nick);
                    // All of the task's output params become page extras. push_from false marks an
                    // in-app open, as opposed to the relaunch below, which sets it true.
                    pageIntent.putExtras(msg.getOutParams());
                    pageIntent.setUrlFragment(pushExtras.getCommand());
                    pageIntent.putExtra("push_from", false);
                    Sdk.page().openPageForResult(requestCode, pageIntent, null);
                } else {
                    // With no live activity, the app's launch intent is rebuilt with
                    // makeRestartActivityTask. That starts the root activity in a fresh task, and
                    // the push extras ride along for it to act on.
                    Intent intent = Sdk.app().getPackageManager().getLaunchIntentForPackage(Sdk.app().getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = intent.getComponent();
                    intent = IntentCompat.makeRestartActivityTask(cn);
                    intent.putExtra("push_from", true);
                    intent.putExtra("push_extra", pushExtras);
                    Sdk.app().startActivity(intent);
                }

                // The caller hears of success only after navigation has been started.
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failures are logged here before the caller's onError sees them.
                LogUtil.e(ex.getMessage(), ex);
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onWaiting() {
                super.onWaiting();
                if (callback != null) {
                    callback.onWaiting();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                if (callback != null) {
                    callback.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
            }
        });
        // Sending is asynchronous from this method's view; every outcome arrives through the
        // callback above.
        msg.send();
    }
}
