/*
 * Static helpers shared across the app, with no state of their own: relative Chinese timestamps, a
 * view's offset in its window, width-weighted string measuring and truncation, dotted version
 * comparison, clipboard writes, the current process name, distance to the logged-in user's
 * community, WebView cookie setup and clearing, lenient number parsing, null-aware string equality
 * and deep copies by serialization. stringLength and subString count characters by the same width
 * rule, and formatTagAndProfession uses both to fit a profession into its budget. Login data comes
 * from LoginUserPrefs, the stored latest version from Preferences, and the no-argument
 * isNewVersion passes it to the two-argument overload.
 */
package cn.lorlarix.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 格式化动态时间
     */
    public static String formatCreateTime(long time) {
        // The value is treated as milliseconds (multiplying by 1 leaves it unchanged). The date
        // parts of now and of the target are compared from coarse to fine, and the first
        // difference found picks the text.
        Calendar mC = Calendar.getInstance();
        Calendar mTC = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        // 设置时间
        mTC.setTimeInMillis(time * 1);
        // 年
        int mCY = mC.get(Calendar.YEAR); // 当前年
        int mTCY = mTC.get(Calendar.YEAR);
        // 月
        int mCM = mC.get(Calendar.MONTH);
        int mTCM = mTC.get(Calendar.MONTH);
        // 日
        int mCD = mC.get(Calendar.DAY_OF_YEAR); // 当天
        int mTCD = mTC.get(Calendar.DAY_OF_YEAR);
        // 时
        int mCHH = mC.get(Calendar.HOUR_OF_DAY);
        int mTCHH = mTC.get(Calendar.HOUR_OF_DAY);
        // 分
        int mCMM = mC.get(Calendar.MINUTE);
        int mTCMM = mTC.get(Calendar.MINUTE);
        String mStrRtn = ""; // 输出
        // Day-of-year differences only mean something inside the same year, so a year mismatch is
        // settled first by printing the full date.
        if (mCY - mTCY != 0) {
            // 不同年份 显示年月日
            mStrRtn = mTCY + "年" + (mTCM + 1) + "月" + mTC.get(Calendar.DATE)
                    + "日";
        } else {
            // Same year, today is day 100: a target on day 97 gives a difference of 3 and prints
            // month and day, day 98 gives 前天 and day 99 gives 昨天.
            if (mCD - mTCD > 2) {
                // 大于2天显示月日
                mStrRtn = (mTCM + 1) + "月" + mTC.get(Calendar.DATE) + "日";
            } else if (mCD - mTCD > 1) {
                // 大于一天
                mStrRtn = "前天";
            } else if (mCD - mTCD > 0) {
                // 相差一天
                mStrRtn = "昨天";
            } else {
                // On the same day both times become minutes since midnight. Now 14:30 and target
                // 12:00 gives 150 minutes, printed as "2小时前" because of integer division; 45 gives
                // "45分钟前".
                int curMinutes = mCHH * 60 + mCMM;
                int mTMM = mTCHH * 60 + mTCMM;
                int interval = curMinutes - mTMM;
                // A target later today than now gives a negative interval, which no branch
                // matches, so the empty string is returned.
                if (interval >= 60) {
                    mStrRtn = (interval / 60) + "小时前";
                } else if (interval < 60 && interval > 0) {
                    mStrRtn = (interval) + "分钟前";
                } else if (interval == 0) {
                    mStrRtn = "刚刚";
                }
            }
        }
        return mStrRtn;
    }

    /**
     * Combines the summed offsets of the view and its ancestors with the view's own size to form
     * its bounds.
     */
    public static Rect getRectInWindow(View view) {
        Rect rect = new Rect();
        rect.left = getLeftInWindow(view);
        rect.top = getTopInWindow(view);
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    /**
     * Adds getLeft of each view up the parent chain until the parent is the root view, so the
     * result is measured from the root. A view at left 10 inside a parent at left 20 that sits
     * directly in the root gives 30. Null gives 0.
     */
    public static int getLeftInWindow(View myView) {
        if (null == myView) {
            return 0;
        }
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        } else {
            return myView.getLeft() + getLeftInWindow((View) (myView.getParent()));
        }
    }

    /**
     * Works like getLeftInWindow but also stops at the view with id main_container, which adds 0,
     * so offsets are measured from that container's top edge. Each view visited is logged.
     */
    public static int getTopInWindow(View myView) {
        if (null == myView) {
            return 0;
        }
        YLLog.e("xxx", "top " + myView.getClass().getSimpleName());
        if (myView.getId() == R.id.main_container) {
            return 0;
        }
        if (myView.getParent() == myView.getRootView()) {
            return myView.getTop();
        } else {
            return myView.getTop() + getTopInWindow((View) (myView.getParent()));
        }
    }

    /**
     * 计算字符串长度
     */
    public static int stringLength(String value) {
        // Characters from Greek capital Alpha through the fullwidth yen sign, a range that covers
        // CJK text, count 2 and all others 1. For example "ab中" measures 4. Null measures 0.
        int valueLength = 0;
        if (value == null)
            return 0;
        String chinese = "[Α-￥]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static String trimEnter(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Only line feeds are removed; a carriage return is kept. Null or empty input is
            // returned unchanged.
            return text.replace("\n", "");
        }
        return text;
    }

    /**
     * 文字拷贝到剪贴板
     */
    public static boolean text2Clipboard(Context context, CharSequence text) {

        // Empty text is not copied and reports false. From API level 11 the content
        // ClipboardManager is used with the text as both label and content; older devices use the
        // text ClipboardManager.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        int currVersion = android.os.Build.VERSION.SDK_INT;
        if (currVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);

        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }

        return true;
    }

    /**
     * True when the version stored in Preferences is higher than the installed version name.
     */
    public static boolean isNewVersion() {
        String latestVersion = Preferences.getInstance(Sdk.app()).getVersion();
        String currVersion = VersionUtil.getAppVersionName();
        return isNewVersion(currVersion, latestVersion);
    }

    /**
     * 判断版本，oldVer--当前版本，newVer--待更新版本
     *
     * @return 如果需要进行更新，返回true。 节点遵循：a.b.c.d 模式比较
     */
    public static boolean isNewVersion(String oldVer, String newVer) {
        boolean result = false;

        // An empty target version never asks for an update. An empty current version with a
        // non-empty target always does, through the final else branch.
        if (TextUtils.isEmpty(newVer) || (TextUtils.isEmpty(oldVer) && TextUtils.isEmpty(newVer))) {
            return false;
        }

        if (!TextUtils.isEmpty(oldVer)) {
            String oldVersion[] = oldVer.split("\\.");
            String newVersion[] = newVer.split("\\.");

            int verNum = 0;
            // 获取较大的版本
            if (oldVersion.length > newVersion.length) {
                verNum = oldVersion.length;
            } else {
                verNum = newVersion.length;
            }

            // Segments are compared as integers up to the longer length, and a missing segment
            // counts as 0. "1.2" against "1.2.1" finds 0 < 1 and returns true; "1.10" against
            // "1.9" finds 10 > 9 and returns false; equal versions reach the last segment and
            // return false. A non-numeric segment makes parseInt throw, and that is not caught
            // here.
            for (int id = 0; id < verNum; id++) {

                int oldVerNum = 0;
                int newVerNum = 0;

                if (id < oldVersion.length) {
                    oldVerNum = Integer.parseInt(oldVersion[id]);
                }

                if (id < newVersion.length) {
                    newVerNum = Integer.parseInt(newVersion[id]);
                }

                if (oldVerNum < newVerNum) {
                    result = true;
                    break;
                } else if (oldVerNum > newVerNum) {
                    result = false;
                    break;
                } else {
                    if (id < verNum - 1) {
                        continue;
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 获取当前进程的进程名
     */
    public static String getCurProcessName(Context context) {
        // Finds the running-process entry whose pid matches this process and returns its name, or
        // null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static int[] parseImageSizeByeURL(String pictureURL) {
        // The whole string is split on 'x', so only a value that is exactly two integers around
        // one 'x', such as "640x480", yields [640, 480]. Any other count of parts or a parse
        // failure yields [0, 0].
        String[] params = pictureURL.split("x");
        if (params.length == 2) {
            int[] rr;
            try {
                rr = new int[]{
                        Integer.parseInt(params[0]), Integer.parseInt(params[1])
                };
                return rr;
            } catch (Exception ex) {

            }
        }
        return new int[]{
                0, 0
        };
    }

    /**
     * 时间转换:月分隔符日
     */
    public static String formatDataMonthDay(long time, String sign) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int oMonth = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The separator becomes part of the format pattern, so a '%' in it is read as format
        // syntax. A March 5 timestamp with "-" gives "03-05".
        return String.format("%1$02d" + sign + "%2$02d", oMonth, day);
    }

    public static String formatDistance(double distance) {
        double km;
        String distanceResult = "";
        // Zero or negative distances format as an empty string.
        if (distance <= 0) {
            distanceResult = "";
        } else {
            // Meters become kilometers with one decimal and a "km" suffix, so 1234 gives "1.2km".
            km = distance / 1000.0;
            try {

                // 小数点后一位
                DecimalFormat df1 = new DecimalFormat("0.0km");
                distanceResult = df1.format(km);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return distanceResult;
    }

    /**
     * 距离：基于我的小区，相对于经纬度而言
     */
    public static float calculateDistanceBaseMyCommunity(double lat, double lon) {
        float distance = 0;
        // A zero latitude or longitude returns 0 with no calculation.
        if (lat == 0 || lon == 0)
            return distance;

        LoginUserPrefs loginUser = LoginUserPrefs.getInstance();
        float commLat = loginUser.getCommLat();
        float commLon = loginUser.getCommLon();

        // Only positive stored community coordinates give a distance; otherwise the result stays
        // 0.
        if (commLat <= 0 || commLon <= 0) {
            return distance;
        }

        // Haversine formula: a and b are the latitude and longitude differences in radians. The
        // central angle times the equatorial radius gives the distance in meters.
        double radLat1 = (lat * Math.PI / 180.0);
        double radLat2 = (commLat * Math.PI / 180.0);
        double a = lat * Math.PI / 180.0 - commLat * Math.PI / 180.0;
        double b = lon * Math.PI / 180.0 - commLon * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        distance = (float) s;
        return distance;
    }

    public static String formatTagAndProfession(ArrayList<String> tags, String profession) {
        String txtTag = "";
        // With a profession, the profession has a width budget of 16 and at most two tags follow
        // it; without one, up to three tags are used. A longer profession is cut by subString and
        // gets "...".
        int txtProfessionLength = 16;
        int txtTagLength = 3;
        if (!TextUtils.isEmpty(profession)) {
            if (stringLength(profession) > txtProfessionLength) {
                profession = subString(profession, txtProfessionLength) + "...";
            }
            txtTagLength = 2;
            txtTag = profession;
        }

        if (tags != null) {
            txtTagLength = tags.size() < txtTagLength ? tags.size() : txtTagLength;
            // Only the first N entries are examined and empty ones are skipped without freeing a
            // slot. With profession "Engineer" and tags [a, "", b], the result is "Engineer a".
            for (int i = 0; i < txtTagLength; i++) {
                if (!TextUtils.isEmpty(tags.get(i))) {
                    txtTag = TextUtils.isEmpty(txtTag) ? tags.get(i) : txtTag + " " + tags.get(i);
                }
            }
        }
        return txtTag;
    }

    public static String formatTagAndProfession(String[] tags, String profession) {
        ArrayList<String> tag = null;

        if (tags != null) {
            // The array is copied into a list; a null array stays null, which the list overload
            // treats as having no tags.
            tag = new ArrayList<String>(Arrays.asList(tags));
        }
        return formatTagAndProfession(tag, profession);
    }

    /**
     * Uses the stringLength width rule and stops at the first character where the running width
     * reaches len - 1, keeping that character. With len 16, ASCII text keeps 15 characters and CJK
     * text keeps 8 (width 16). Shorter strings come back whole; null gives "".
     */
    public static String subString(String value, int len) {
        int valueLength = 0;
        if (value == null)
            return "";
        String chinese = "[Α-￥]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
            if (valueLength >= len - 1) {
                value = value.substring(0, i + 1);
                return value;
            }
        }
        return value;
    }

    public static boolean strFilter(String str) {
        // Returns true when the string has any character outside ASCII letters, digits and CJK
        // ideographs U+4E00 to U+9FA5. An empty string also returns true, because the pattern
        // needs at least one character.
        String regEx = "[a-zA-Z0-9\u4E00-\u9FA5]+";

        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);

        return !matcher.matches();
    }

    public static boolean isCurrentLoginUser(String id) {
        String curId = getCurrentLoginUser();
        // Both ids must be non-empty and equal, so an empty id never matches a logged-out user
        // whose id is also empty.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(curId) && id.equals(curId);
    }

    public static String getCurrentLoginUser() {
        return LoginUserPrefs.getInstance().getId();
    }

    public static boolean isEmpty(List data) {
        return data == null || data.isEmpty();
    }

    /**
     * 拼接URL
     *
     * @param sns_tag 来源标识
     */
    public static String shareUrlAppendPara(String url, String version, String sns_tag) {
        // platform (the app key), version and sns are added to any existing query parameters, and
        // their values are encoded.
        Uri uri = Uri.parse(url);
        url = uri.buildUpon().appendQueryParameter("platform", KeyConfigs.getAppKey())
                .appendQueryParameter("version", version).appendQueryParameter("sns", sns_tag)
                .build().toString();
        return url;
    }

    /**
     * 判断当前列表是否可以onItemClick
     */
    public static boolean isCanOnItemClick(AbsRecyclerAdapter adapter, int position) {
        boolean result = false;
        if (adapter != null) {
            // Positions count header rows, so they are shifted before the item lookup. With one
            // header, position 3 maps to item 2, and position 0 maps to -1 and is rejected. A null
            // item also blocks the click.
            int realPosition = position - adapter.getHeaderCount();
            if (realPosition >= 0 && realPosition < adapter.getCount()
                    && adapter.getItem(realPosition) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断当前ListView是否可以onItemClick
     */
    public static boolean isCanOnItemClick(ListView listView, BaseAdapter adapter, int position) {
        boolean result = false;
        if (adapter != null && listView != null) {
            // Same check as the adapter overload, with the offset taken from the ListView's header
            // view count.
            int realPosition = position - listView.getHeaderViewsCount();
            if (realPosition >= 0 && realPosition < adapter.getCount() && adapter.getItem(realPosition) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置Cookie
     */
    public static void syncCookies(String targetUrl, String... cookieContents) {
        // Each cookie string is stored under the value of its own domain attribute; strings
        // without one are skipped.
        if (cookieContents == null || cookieContents.length == 0) {
            return;
        }

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(Sdk.app());
        // Syncing is started before cookies are written and flushed by sync() after all are set.
        cookieSyncManager.startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 开启cookie

        //分解cookieStr，拿到domain
        ArrayList<CookieItem> CookiesList = new ArrayList<>();
        for (String str : cookieContents) {
            String[] columns = str.split(";");
            for (String s : columns) {
                String formatValue = s.trim().toLowerCase();
                // Lowercasing makes the attribute match regardless of case, but the extracted
                // domain is lowercase too. " Domain=.a.b" yields ".a.b", and the full original
                // string is stored as the cookie.
                int domainIndex = formatValue.indexOf("domain=");
                if (domainIndex != -1) {
                    String DomainKey = formatValue.substring("domain=".length() + domainIndex, formatValue.length());
                    CookiesList.add(new CookieItem(DomainKey, str));
                    break;//不必继续了
                }
            }
        }

        //批量设置Cookie
        for (int i = 0; i < CookiesList.size(); i++) {
            cookieManager.setCookie(CookiesList.get(i).domain, CookiesList.get(i).cookieContent);
        }

        cookieSyncManager.sync();
    }

    /**
     * 清空Cookie
     */
    public static void cleanCookies() {
        // CookieSyncManager.getInstance below requires createInstance to have been called first.
        CookieSyncManager.createInstance(Sdk.app());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Pairs the domain that syncCookies uses as the cookie URL with the full original cookie
     * string.
     */
    static class CookieItem {
        public CookieItem(String mDomain, String mCookieContent) {
            domain = mDomain;
            cookieContent = mCookieContent;
        }

        public String domain;
        public String cookieContent;
    }

    public static int string2Int(String text) {
        int value = 0;
        // Empty or unparseable text gives 0, for example "12a"; the exception is only printed.
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Integer.parseInt(text);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    public static float string2Float(String str) {
        float value = 0.0f;
        // Same fallback as string2Int: empty or unparseable input gives 0.0f.
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Float.parseFloat(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Adjacent pairs are compared: two nulls count as equal, and a null next to a non-null does
     * not. A null array is false; one element, even null, or an empty array is true. (null, null,
     * "a") fails at the second pair.
     */
    public static boolean stringEqual(String... strings) {
        boolean result = true;
        if (strings == null) {
            result = false;
        } else if (strings.length == 1) {
            result = true;
        } else {
            for (int i = 1; i < strings.length; i++) {
                String preColor = strings[i - 1];
                String nextColor = strings[i];
                if (preColor == null && nextColor == null) {
                    //as equal skip
                } else {
                    result = preColor != null && nextColor != null && preColor.equals(nextColor);
                    if (!result) {
                        break;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Stricter than stringEqual: every element must be non-null and equal to its neighbour. A
     * single element passes only if it is non-null, and an empty array returns true because no
     * pair is checked.
     */
    public static boolean stringEqlueNoNull(String... strings) {
        boolean result = false;
        if (strings != null) {
            if (strings.length == 1) {
                result = strings[0] != null;
            } else {
                result = true;
                for (int i = 1; i < strings.length; i++) {
                    String preColor = strings[i - 1];
                    String nextColor = strings[i];
                    if (preColor != null && nextColor != null && preColor.equals(nextColor)) {
                        //as equal skip
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Deep copy by writing the object to an in-memory serialization stream and reading it back.
     * Any failure, such as a field that cannot be serialized, is printed and returns null.
     */
    public static <T extends Serializable> T cloneObject(T object) {
        T newObject = null;
        ByteArrayOutputStream memOut = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objOut = new ObjectOutputStream(memOut);
            objOut.writeObject(object);
            ByteArrayInputStream memIn = new ByteArrayInputStream(memOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(memIn);
            newObject = (T) objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newObject;
    }


    /**
     * Unparseable text becomes 0, which gives 她; only 1 gives 他.
     */
    public static String getTaBySex(String sex) {
        int sexType = string2Int(sex);
        return getTaBySex(sexType);
    }

    public static String getTaBySex(int sex) {
        return sex == 1 ? "他" : "她";
    }


    /**
     * 主题色
     */
    public static int getThemeColor() {
        // The color is read through the application context's resources.
        return Sdk.app().getResources().getColor(R.color.c_cd6456);
    }
}
