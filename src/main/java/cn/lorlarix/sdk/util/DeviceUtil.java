/*
 * Reads device facts and caches each one in a static field, so the system is asked once per
 * process. The device ID, CPU info and telephony values are filled on first request. The three
 * telephony getters share one refresh step: whichever is called first also fills the other two
 * fields. Every cached getter is synchronized on the class, so first-time fills never overlap.
 */
package cn.lorlarix.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.sdk.Sdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息工具
 *
 */
public class DeviceUtil {
    public DeviceUtil() {

    }

    /**
     * Stays cached only once it is non-empty; an empty result is looked up again on the next call.
     */
    private static String privateDeviceId;

    public synchronized static String getPrivateDeviceID() {
        if (TextUtils.isEmpty(privateDeviceId)) {
            final Context ctx = Sdk.app();

            // A platform-specific System setting is tried first, and Secure.ANDROID_ID is used
            // only when that setting is missing or empty.
            privateDeviceId = Settings.System.getString(ctx.getContentResolver(), "cn.lorlarix.platform.device_id");

            if (TextUtils.isEmpty(privateDeviceId)) {
                privateDeviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        return privateDeviceId;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getVersion() {
        return android.os.Build.VERSION.RELEASE;

    }

    private static String[] cpuInfo;

    /**
     * Element 0 holds the tokens after the first two on the first line of /proc/cpuinfo, each
     * followed by a space; element 1 holds the third token of the second line. For example,
     * "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
     */
    public static synchronized String[] getCpuInfo() {
        if (cpuInfo == null) {
            final String path = "/proc/cpuinfo";
            try {
                // The array is set before reading begins, so when an IOException occurs the empty
                // or partly filled result stays cached and is never reread.
                cpuInfo = new String[]{"", ""};
                FileReader fr = new FileReader(path);
                BufferedReader br = new BufferedReader(fr, 4096);
                String[] ps = br.readLine().split("\\s+");
                for (int i = 2; i < ps.length; i++) {
                    cpuInfo[0] = cpuInfo[0] + ps[i] + " ";
                }
                ps = br.readLine().split("\\s+");
                cpuInfo[1] += ps[2];
                br.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return cpuInfo;
    }

    private static String subscriberId;

    /**
     * An empty cached value triggers a refresh that overwrites all three telephony fields. Without
     * a TelephonyManager only this field becomes "", which still counts as empty on the next call.
     */
    public static synchronized String getSubscriberId() {
        if (TextUtils.isEmpty(subscriberId)) {
            TelephonyManager tm = ((TelephonyManager) Sdk.app()
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (tm != null) {
                subscriberId = tm.getSubscriberId();
                carrier = tm.getNetworkOperatorName();
                imei = tm.getDeviceId();
            } else {
                subscriberId = "";
            }
        }
        return subscriberId;
    }

    private static String carrier;

    public static synchronized String getCarrier() {
        // Same shared refresh as getSubscriberId; only carrier falls back to "" without a
        // TelephonyManager.
        if (TextUtils.isEmpty(carrier)) {
            TelephonyManager tm = ((TelephonyManager) Sdk.app()
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (tm != null) {
                subscriberId = tm.getSubscriberId();
                carrier = tm.getNetworkOperatorName();
                imei = tm.getDeviceId();
            } else {
                carrier = "";
            }
        }
        return carrier;
    }

    private static String imei;

    public static synchronized String getIMEI() {
        // Same shared refresh as getSubscriberId; only imei falls back to "" without a
        // TelephonyManager.
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager tm = ((TelephonyManager) Sdk.app()
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (tm != null) {
                subscriberId = tm.getSubscriberId();
                carrier = tm.getNetworkOperatorName();
                imei = tm.getDeviceId();
            } else {
                imei = "";
            }
        }
        return imei;
    }
}
