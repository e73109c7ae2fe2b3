/*
 * Handles a tap on a chat notification. It clears notifications, chooses a page name from the
 * conversation type, wraps it as push extras, and then either opens the page in the running app or
 * restarts the launch activity with those extras. When the app is in the background it also stores
 * the type, target ID and a source value in AppTracker under the remote-push launch flag.
 */
package cn.lorlarix.platform.im.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.sdk.app.track.model.AppTracker;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;
import cn.lorlarix.sdk.config.Anims;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：接收消息点击
 */

public class ChatNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ChatHelper.clearNotification();
        // An absent extra gives 0, which routes to "neighbor/home".
        int chatType = intent.getIntExtra("chat_conversation_type", 0);
        String targetID = intent.getStringExtra("targetID");

        String pageName = "neighbor/home";
        // Only type 100 goes to "chat/qa"; every other value, including the default 0, keeps
        // "neighbor/home".
        if (chatType == 100) {
            pageName = "chat/qa";
        }
        Map<String, String> pushDataMap = new HashMap<>();
        pushDataMap.put("pageName", pageName);
        // The page name is the only real push field set here; "haveParm" is fixed to "0".
        pushDataMap.put("haveParm", "0");
        Bundle bundle = new Bundle();
        bundle.putParcelable("push_extra", PushExtras.getInstance(pushDataMap));

        //如果在后台，把临时参数保存在AppTracker中
        if (ActivityObserver.get().isBackground()) {
            // The temp data is saved before the open-or-restart branch below, so it is already in
            // place when either path runs.
            AppTracker tracker = AppTracker.getInstance();
            Bundle b = new Bundle();
            b.putInt("type", chatType);
            b.putString("targetId", targetID);
            b.putInt("source", 1);
            tracker.setTempData(new AppTracker.TempData(AppTracker.FLAG_LUANCH_REMOTE_PUSH, b));
        }

        // In a running app the page opens directly with the push bundle; otherwise the app is
        // started from its launch activity.
        if (YlApplication.isRunning()) {
            YlPageManager.INSTANCE.openPage(pageName, bundle, Anims.DEFAULT);

        } else {
            // "push_from" is set only on the cold-start path, so it is present only in the bundle
            // given to the relaunched activity.
            bundle.putBoolean("push_from", true);
            Intent mainIntent = null;
            mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = mainIntent.getComponent();
            // makeRestartActivityTask builds a new intent that starts the launch component as the
            // root of a cleared task; the extras are attached to this new intent.
            mainIntent = IntentCompat.makeRestartActivityTask(cn);
            mainIntent.putExtras(bundle);
            context.startActivity(mainIntent);
        }
    }
}
