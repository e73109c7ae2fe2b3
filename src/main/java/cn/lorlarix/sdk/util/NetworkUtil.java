/*
 * Reads the active network from the connectivity service to tell whether one is connected, whether
 * it is wifi, and its type name. It combines that with app and device details into a User-Agent
 * string. It also scans the network interfaces for the first non-loopback IPv4 address.
 */
package cn.lorlarix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import cn.lorlarix.sdk.Sdk;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) Sdk.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as no network, and every caller treats it
        // that way.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络类型: wifi, mobile 等, 无网络为 none
     */
    public static String getCurrentNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Locale.US keeps the lowercasing stable in locales such as Turkish, where "I" would not
        // become "i". A type name "WIFI" gives "wifi".
        return info.getTypeName().toLowerCase(Locale.US);
    }

    /**
     * 应用自己的 User-Agent: 应用版本, 系统版本, 机型, 网络类型
     */
    public static String getUserAgent() {
        // For example: "SampleApp/1.2 (Android 9; M; wifi)". The version part is empty when the
        // package info cannot be read.
        return "SampleApp/" + VersionUtil.getAppVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + getCurrentNetType() + ")";
    }

    /**
     * 本机的 IPv4 地址, 没有时为 127.0.0.1
     */
    public static String getIPAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, which ends the
            // scan at once.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The first match in enumeration order wins. Loopback and IPv6 addresses are
                    // skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            YLLog.e("NetworkUtil", ex.getMessage(), ex);
        }
        // Reached both when no address matched and after a SocketException.
        return "127.0.0.1";
    }
}
