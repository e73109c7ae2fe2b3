/*
 * Stores per-API network settings in the "sp_ip_config" shared preferences: environment, scheme,
 * custom address and port, plus a certificate-trust flag. Each key is an APIType value with a
 * fixed suffix, so "api" becomes "api_ENV", and every API type keeps its own entries. Writes use
 * apply(), so later reads through the same preferences see them at once while the disk write
 * happens asynchronously. Getters return defaults when nothing is saved.
 */
package cn.lorlarix.sdk.config;

import android.content.SharedPreferences;

import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.sdk.util.VersionUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum IpSettings {
    INSTANCE;

    public static final int DEFAULT_PORT = 0;

    /**
     * These SOURCE-retention annotations are dropped after compilation, so nothing checks at
     * runtime that passed strings are among these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface APIType {
        String KEY_API = "api";
        String KEY_Activity = "activity";
        String KEY_Ad = "advertise";
        String KEY_Track = "track";
        String KEY_NEW_API = "new_api";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvType {
        String DEV = "dev";
        String PRE = "pre";
        String ONLINE = "online";
        String CUSTOM = "custom";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Scheme {
        String HTTPS = "https";
        String HTTP = "http";
        String LORLARIX = "lorlarix";
    }

    private static SharedPreferences prefs = SharedPrefsUtil.getSharedPreferences("sp_ip_config");

    public void saveEnvType(@APIType String type, @EnvType String envType) {
        prefs.edit().putString(type + "_ENV", envType).apply();
    }

    @EnvType
    public String getEnvType(@APIType String type) {
        String defaultValue = EnvType.DEV;
        return prefs.getString(type + "_ENV", defaultValue);
    }

    public void saveSchemeType(@APIType String type, @Scheme String scheme) {
        prefs.edit().putString(type + "_SCHEME", scheme).apply();
    }

    @Scheme
    public String getSchemeType(@APIType String type) {
        return prefs.getString(type + "_SCHEME", Scheme.HTTPS);
    }

    public void setCustomAddress(@APIType String type, String address) {
        prefs.edit().putString(type + "_ADDRESS_CUSTOM", address).apply();
    }

    public String getCustomAddress(@APIType String type) {
        // Returns an empty string when no custom address has been saved.
        return prefs.getString(type + "_ADDRESS_CUSTOM", "");
    }

    public void setCustomPort(@APIType String type, int port) {
        prefs.edit().putInt(type + "_PORT_CUSTOM", port).apply();
    }

    public int getCustomPort(@APIType String type) {
        // Returns DEFAULT_PORT (0) when no custom port has been saved.
        return prefs.getInt(type + "_PORT_CUSTOM", DEFAULT_PORT);
    }

    public boolean inOnlyTrustCertificated() {
        String tag = VersionUtil.getBuildVersion();
        // When the build version is "3", the result is always true and the saved flag is ignored.
        // Otherwise the saved flag is used, defaulting to true.
        if (!"3".equals(tag)) {
            return prefs.getBoolean("KEY_TRUSTED", true);
        } else {
            return true;
        }
    }

    public void setOnlyCertTrusted(boolean onlyCertTrusted) {
        prefs.edit().putBoolean("KEY_TRUSTED", onlyCertTrusted).apply();
    }

}
