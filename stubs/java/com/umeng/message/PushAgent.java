// Stand-in for the Umeng push SDK agent: device registration and the app's message and click handlers.
// No push service exists here, so no message ever arrives; registration gives the device a local id.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {
    static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent instance;

    private final Context context;
    private String messageChannel;
    private boolean debugMode;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private BroadcastReceiver clickReceiver;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One agent per application.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
    }

    public void setMessageChannel(String channel) {
        this.messageChannel = channel;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * Taps on notifications built by UmengMessageHandler come back as a broadcast, received here.
     */
    public synchronized void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
        if (clickReceiver == null) {
            clickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    try {
                        clickHandler.onNotificationClick(ctx, new UMessage(new JSONObject(intent.getStringExtra("body"))));
                    } catch (JSONException ignore) {
                    }
                }
            };
            context.registerReceiver(clickReceiver, new IntentFilter(context.getPackageName() + UmengMessageHandler.ACTION_CLICK));
        }
    }

    public void onAppStart() {
    }

    public void enable() {
        enable(null);
    }

    /**
     * Registers the device once (a random id kept in the app's preferences) and reports the id to
     * the callback on another thread, as registration results arrive later.
     */
    public void enable(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = getPrefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY_REGISTRATION_ID, id).putBoolean(KEY_ENABLED, true).apply();
        if (callback != null) {
            final String registrationId = id;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(registrationId);
                }
            }).start();
        }
    }

    public void disable() {
        getPrefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public boolean isEnabled() {
        return getPrefs(context).getBoolean(KEY_ENABLED, false);
    }

    public boolean isRegistered() {
        return !getPrefs(context).getString(KEY_REGISTRATION_ID, "").isEmpty();
    }
}
