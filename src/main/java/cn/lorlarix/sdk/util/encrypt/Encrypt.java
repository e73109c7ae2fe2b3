/*
 * Signs request text with HmacSHA1 and returns the digest as single-line Base64. Each public
 * signing method uses its own key constant. It also compares a plugin APK's signing certificates
 * with the host app's. Signing failures are logged and give an empty string instead of an
 * exception.
 */
package cn.lorlarix.sdk.util.encrypt;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.YLLog;

/**
 * 接口签名(HmacSHA1 后 Base64) 与插件文件校验
 */
public class Encrypt {
    private static final String API_SECRET = "YOUR_API_SECRET";
    private static final String AD_SECRET = "YOUR_AD_SECRET";
    private static final String TRACK_SECRET = "YOUR_TRACK_SECRET";
    private static final String NEW_API_SECRET = "YOUR_NEW_API_SECRET";

    /** 旧接口(api)签名 */
    public static String signBase64(String text) {
        return hmacSha1Base64(text, API_SECRET);
    }

    /** 广告接口签名 */
    public static String signAdBase64(String text) {
        return hmacSha1Base64(text, AD_SECRET);
    }

    /** 统计上报签名 */
    public static String signTrackBase64(String text) {
        return hmacSha1Base64(text, TRACK_SECRET);
    }

    /** 新接口(new_api)签名 */
    public static String signNewBase64(String text) {
        return hmacSha1Base64(text, NEW_API_SECRET);
    }

    /**
     * 插件 apk 必须与宿主使用同一签名
     */
    public static boolean checkApk(String path) {
        PackageManager pm = Sdk.app().getPackageManager();
        PackageInfo apkInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        // A null result means the file could not be read as a package. A package without
        // signatures is rejected too.
        if (apkInfo == null || apkInfo.signatures == null || apkInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo hostInfo = pm.getPackageInfo(Sdk.app().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] hostSignatures = hostInfo.signatures;
            // Arrays.equals compares element by element in order, so both must carry the same
            // certificates in the same order. A host without signatures also gives false.
            return hostSignatures != null && hostSignatures.length > 0 && Arrays.equals(hostSignatures, apkInfo.signatures);
        } catch (PackageManager.NameNotFoundException ex) {
            YLLog.e("Encrypt", ex.getMessage(), ex);
            return false;
        }
    }

    private static String hmacSha1Base64(String text, String secret) {
        try {
            // UTF-8 for both key and text keeps the bytes independent of the device's default
            // charset.
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(utf8), "HmacSHA1"));
            // NO_WRAP keeps the output on one line. The 20-byte HmacSHA1 digest always encodes to
            // 28 characters.
            return Base64.encodeToString(mac.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
        } catch (Exception ex) {
            YLLog.e("Encrypt", ex.getMessage(), ex);
            return "";
        }
    }
}
