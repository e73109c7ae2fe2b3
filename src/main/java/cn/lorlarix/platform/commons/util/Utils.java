/*
 * Static helpers for Android screens: view coordinates summed up the parent chain, clipboard copy,
 * dotted version comparison, the current process name, login-user checks, distance from the stored
 * community location, share-link query parameters, header-aware click checks, WebView cookie
 * writes, deep copies by serialization and avatar image options. The class keeps no state of its
 * own; the stored version, user id and community coordinates are read from preference singletons
 * on each call.
 */
package cn.lorlarix.platform.commons.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Bounds are the summed offsets plus the view's size; left comes from the full parent chain
     * while top stops at the main_container view, so the two edges can use different origins.
     */
    public static Rect getRectInWindow(View view) {
        Rect viewLoc = new Rect();
        viewLoc.left = Utils.getLeftInWindow(view);
        viewLoc.top = Utils.getTopInWindow(view);
        viewLoc.right = viewLoc.left + view.getWidth();
        viewLoc.bottom = viewLoc.top + view.getHeight();

        return viewLoc;
    }

    /**
     * 获取View相对于window的左边坐标
     *
     * @param myView
     * @return
     */
    public static int getLeftInWindow(View myView) {
        if (myView == null) {
            return 0;
        }

        // Recurses up the parents adding each left offset until reaching a view whose parent is
        // the root view; a null view contributes 0.
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        } else {
            return myView.getLeft() + getLeftInWindow((View) myView.getParent());
        }
    }

    /**
     * 获取View相对于window的顶边坐标
     *
     * @param myView
     * @return
     */
    public static int getTopInWindow(View myView) {
        if (myView == null) {
            return 0;
        }

        // Logs the class of every visited view at error level under tag "xxx".
        YLLog.e("xxx", "top " + myView.getClass().getSimpleName());

        // The main_container view adds nothing and ends the walk, so when it is an ancestor the
        // top is measured from inside that container.
        if (myView.getId() == R.id.main_container) {
            return 0;
        }

        if (myView.getParent() == myView.getRootView()) {
            return myView.getTop();
        } else {
            return myView.getTop() + getTopInWindow((View) myView.getParent());
        }
    }


    /**
     * 复制文字到粘贴板
     *
     * @param context 上下文
     * @param text    文字
     * @return true 成功，false 失败
     */
    public static boolean text2Clipboard(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // API 11 and later use ClipData, with the text doubling as the clip label; older releases
        // use android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText(text, text);
            cm.setPrimaryClip(cd);
        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        }

        return true;
    }

    /**
     * 判斷是都是新版本
     *
     * @return
     */
    public static boolean isNewVersion() {
        // Compares the app's own version name with the latest version kept in Preferences.
        String latestVersion = Preferences.getInstance().getVersion();
        String currVersion = VersionUtil.getAppVersionName();

        return isNewVersion(currVersion, latestVersion);
    }
    /**
     * 判斷是都是新版本
     *
     * @return
     */
    public static boolean isNewVersion(String currVersion,String latestVersion) {
        // With no known latest version nothing counts as newer; with no current version any latest
        // one does.
        if (TextUtils.isEmpty(latestVersion)) {
            return false;
        }

        if (TextUtils.isEmpty(currVersion) && TextUtils.isEmpty(latestVersion)) {
            return false;
        }

        if (TextUtils.isEmpty(currVersion)) {
            return true;
        }

        // Segments are compared numerically left to right, a missing segment counting as 0: "1.2"
        // against "1.10" compares 2 with 10 and returns true, while "1.2" against "1.2.0" ends
        // equal and returns false. A segment that is not an integer makes Integer.parseInt throw,
        // and nothing here catches it.
        String[] currVersionArr = currVersion.split("\\.");
        String[] latestVersionArr = latestVersion.split("\\.");

        int length = currVersionArr.length > latestVersionArr.length ? currVersionArr.length : latestVersionArr.length;

        for (int i = 0; i < length; i++) {

            int currVersionElement = 0;
            int latestVersionElement = 0;

            if (i < currVersionArr.length) {
                currVersionElement = Integer.parseInt(currVersionArr[i]);
            }

            if (i < latestVersionArr.length) {
                latestVersionElement = Integer.parseInt(latestVersionArr[i]);
            }

            if (currVersionElement < latestVersionElement) {
                return true;
            }

            if(currVersionElement > latestVersionElement){
                return false;
            }
        }

        return false;
    }

    /**
     * 获取当前进程名称
     *
     * @return
     */
    public static String getCurProcessName(Context context) {

        // Scans running processes for the entry whose pid matches this process and returns its
        // name, or null when none matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static int[] parseImageSizeByeURL(String url) {
        String[] item = url.split("x");
        if (item.length == 2) {
            try {
                int width = Integer.parseInt(item[0]);
                int height = Integer.parseInt(item[1]);

                int[] ret = {width, height};

                return ret;
            } catch (Exception e) {
                // ignore
            }
        }

        int[] ret = {0, 0};
        return ret;
    }

    /**
     * 计算当前位置和我社区直接的距离
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return
     */
    public static float calculateDistanceBaseMyCommunity(double latitude, double longitude) {

        float distance = 0;
        // Haversine great-circle distance in metres on a sphere of the WGS-84 equatorial radius;
        // points one degree of latitude apart give 2·asin(sin(π/360)) = π/180 radians, about
        // 111319 m.
        final double EARTH_RADIUS = 6378137.0;
        // Returns 0 when either given coordinate is exactly 0 or the stored community latitude or
        // longitude is not positive, so community locations south of the equator or west of
        // Greenwich give 0.
        if (latitude != 0 && longitude != 0) {
            LoginUserPrefs loginUserPrefs = LoginUserPrefs.getInstance();
            float commLat = loginUserPrefs.getCommLat();
            float commLng = loginUserPrefs.getCommLon();
            if (!(commLat <= 0) && !(commLng <= 0)) {
                double radLat1 = (latitude * Math.PI / 180.0);
                double radLat2 = (commLat * Math.PI / 180.0);
                double a = (latitude * Math.PI / 180.0) - (commLat * Math.PI / 180.0);
                double b = (longitude * Math.PI / 180.0) - (commLng * Math.PI / 180.0);
                double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
                s = s * EARTH_RADIUS;
                distance = (float) s;
            }
        }

        return distance;
    }

    /**
     * 判断是否是当前登录的用户
     *
     * @param uid
     * @return
     */
    public static boolean isCurrentLoginUser(String uid) {
        String currentUserId = getCurrentLoginUser();

        // An empty uid or a missing logged-in id never matches.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(currentUserId)) {
            return false;
        }

        return uid.equals(currentUserId);
    }

    public static String getCurrentLoginUser() {
        LoginUserPrefs loginUserPrefs = LoginUserPrefs.getInstance();
        return loginUserPrefs.getId();
    }

    /**
     * 集合是否为空
     * 如果集合为 null 或没有元素 返回true
     * @param data
     * @return
     */
    public static boolean isEmpty(List data) {
        return data == null || data.isEmpty();
    }



    /**
     * 分享连接，拓展参数
     *
     * @param url      分享的内容的连接
     * @param shareSNS 分享的SNS,label
     * @return
     */
    public static String shareUrlAppendPara(String url, String version, String shareSNS) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        url = uri.buildUpon()
                .appendQueryParameter("platform", KeyConfigs.getAppKey())
                .appendQueryParameter("version", version)
                .appendQueryParameter("sns", shareSNS).build().toString();

        return url;
    }

    /**
     * 是否可以被点击，排除 header
     *
     * @param adapter
     * @param position
     * @return
     */
    public static boolean isCanOnItemClick(AbsRecyclerAdapter adapter, int position) {
        if (adapter == null) {
            return false;
        }

        // Position counts header rows: with 2 headers, position 5 maps to item 3, accepted only if
        // it lies within the adapter count and the item is non-null.
        int pos = position - adapter.getHeaderCount();
        if (pos >= 0 && pos < adapter.getCount() && adapter.getItem(pos) != null) {
            return true;
        }

        return false;
    }

    /**
     * 是否可以被点击，排除 header
     *
     * @param position
     * @return
     */
    public static boolean isCanOnItemClick(ListView listView, BaseAdapter adapter, int position) {

        if (adapter == null || listView == null) {
            return false;
        }

        // Same mapping, using the ListView's header view count against the BaseAdapter's items.
        int pos = position - listView.getHeaderViewsCount();
        if (pos >= 0 && pos < adapter.getCount() && adapter.getItem(pos) != null) {
            return true;
        }

        return false;
    }


    public static void syncCookies(String domain, String... cookies) {
        if (cookies == null || cookies.length == 0) {
            return;
        }

        // CookieSyncManager is created for the application context before its sync calls, and
        // CookieManager is set to accept cookies before they are written.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(Sdk.app());
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        ArrayList<CookieItem> CookiesList = new ArrayList<CookieItem>();
        String[] ss;
        String doMainKey = "domain=";
        for (String s : cookies) {
            // The first attribute containing "domain=", matched case-insensitively, supplies the
            // domain: "a=1; Domain=.h.com; path=/" is set under ".h.com" with the whole string as
            // its value. Cookie strings without a domain attribute are skipped.
            ss = s.split(";");
            for (String as : ss) {
                String trimmed = as.trim();
                int start = trimmed.toLowerCase().indexOf(doMainKey);
                if (start != -1) {
                    String doMainUrl = trimmed.substring(start + doMainKey.length(), trimmed.length());
                    CookiesList.add(new CookieItem(doMainUrl, s));
                    break;
                }
            }
        }

        for (int i = 0; i < CookiesList.size(); i++) {
            cookieManager.setCookie(CookiesList.get(i).domain, CookiesList.get(i).cookieContent);
        }
        // Flushes the written cookies once all are set.
        cookieSyncManager.sync();
    }

    public static void cleanCookies() {
        // createInstance must run before CookieSyncManager.getInstance below, which otherwise
        // throws IllegalStateException.
        CookieSyncManager.createInstance(Sdk.app());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes every cookie, then expired ones, then syncs the change.
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 序列化深度clone对象
     *
     * @param object
     * @param <T>
     * @return
     */
    public static <T extends Serializable> T cloneObject(T object) {
        // Deep copies by writing the object graph to an in-memory byte array and reading it back,
        // so every reachable field must be serializable; any failure is printed and null is
        // returned.
        T cloneObject = null;

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(object);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            cloneObject = (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }

    /**
     * Avatar-sized options showing the placeholder both while loading and on failure; isCircular
     * selects round clipping.
     */
    public static ImageOptions getImageOptions(boolean isCircular) {
        return new YlImageOptions.Builder(ImageSize.AVATAR)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(isCircular)
                .build();
    }

    /**
     * 用户头像: 圆形, 加载中和失败时显示默认头像
     */
    public static ImageOptions getImageOptionsUserAvatar(Context context) {
        return getImageOptions(true);
    }

    public static String getTaBySex(String gender){
        // Parses the text with UtilStr.toInt and defers to the int overload.
        return getTaBySex(UtilStr.toInt(gender));
    }

    public static String getTaBySex(int gender){
        // Only 1 maps to "他"; every other value gives "她".
        return gender == 1 ? "他" : "她";
    }

    public static int getThemeColor(){
        // Reads the theme color resource through the application's Resources.
        return Sdk.app().getResources().getColor(R.color.c_cd6456);
    }

    /**
     * Pairs a domain with its full cookie string so setCookie can be called per domain.
     */
    static class CookieItem {

        public String domain;
        public String cookieContent;

        public CookieItem(String mDomain, String mCookieContent) {
            domain = mDomain;
            cookieContent = mCookieContent;
        }
    }


    public static boolean isOnlineUrl(String url) {
        // True only for http or https URLs as URLUtil recognizes them.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            return true;
        } else {
            return false;
        }
    }

    public static String absoluteUrl2FileUri(String url) {
        return "file://" + url;
    }
}
