// Stand-in for the Umeng push SDK message handler: builds and posts the notification of a push message.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    static final String ACTION_CLICK = ".umeng.notification.click";
    static final String ACTION_DISMISS = ".umeng.notification.dismiss";

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        notification.contentIntent = getClickPendingIntent(context, msg);
        notification.deleteIntent = getDismissPendingIntent(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msg.hashCode(), notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        // getSound and getNotificationDefaults are never consulted when building this
        // notification, so overriding them changes nothing here, unlike Umeng, which applies them
        // to the notification it posts.
        return new NotificationCompat.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .build();
    }

    /**
     * No message carries its own sound, so the system default is used.
     */
    public Uri getSound(Context context, UMessage msg) {
        return null;
    }

    public int getNotificationDefaults(Context context, UMessage msg) {
        return Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
    }

    /**
     * A broadcast back to PushAgent, which hands the message to the click handler.
     */
    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        return pendingIntent(context, context.getPackageName() + ACTION_CLICK, msg);
    }

    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        return pendingIntent(context, context.getPackageName() + ACTION_DISMISS, msg);
    }

    private PendingIntent pendingIntent(Context context, String action, UMessage msg) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("body", msg.getRaw().toString());
        return PendingIntent.getBroadcast(context, msg.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
