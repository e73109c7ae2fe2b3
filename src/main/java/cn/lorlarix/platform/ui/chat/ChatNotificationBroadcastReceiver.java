/*
 * Handles a tap on a chat notification. It clears chat notifications and picks the page to open:
 * conversation type 100 opens "chat/qa" and any other type opens "neighbor/home". The page name
 * goes into PushExtras. If the app is in the background, the conversation type and target ID are
 * stored as temporary push-launch data for the tracker. A running app then opens the page
 * directly; otherwise the launcher activity is restarted with the same args.
 */
package cn.lorlarix.platform.ui.chat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.msgcenter.PushExtras;
import cn.lorlarix.platform.service.chat.ChatHelper;
import cn.lorlarix.sdk.app.observer.ActivityObserver;
import cn.lorlarix.sdk.app.track.AppTracker;
import cn.lorlarix.sdk.config.Anims;

import java.util.HashMap;
import java.util.Map;

public class ChatNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent in) {
        ChatHelper.clearNotification();
        int type = in.getIntExtra("chat_conversation_type", 0);
        String targetId = in.getStringExtra("targetID");
        String pageName = "neighbor/home";
        if(type == 100){
            pageName = "chat/qa";
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageName", pageName);
        map.put("haveParm", "0");
        Bundle args = new Bundle();
        args.putParcelable("push_extra", PushExtras.getInstance(map));
        // Tracking data is stored only when the app is in the background.
        if (ActivityObserver.get().isBackground()) {
            AppTracker tracker = AppTracker.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("targetId", targetId);
            bundle.putInt("source", 1);
            tracker.setTempData(new AppTracker.TempData(AppTracker.FLAG_LUANCH_REMOTE_PUSH, bundle));
        }
        if (YlApplication.isRunning()) {
            YlPageManager.INSTANCE.openPage(pageName, args, Anims.DEFAULT);
        } else {
            args.putBoolean("push_from", true);
            // The app's own launch intent is used only to find the launcher component.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = intent.getComponent();
            // This replaces the intent with a fresh one that restarts the launcher component's
            // task in its base state, so the extras, including "push_from", are attached to the
            // new intent.
            intent = IntentCompat.makeRestartActivityTask(componentName);
            intent.putExtras(args);
            context.startActivity(intent);
        }
    }
}
