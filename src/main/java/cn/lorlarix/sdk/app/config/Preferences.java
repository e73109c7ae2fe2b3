/*
 * Stores small app values in the SharedPreferences file named after the package name plus "_base":
 * cached header messages, counts, first-use and guide flags, and the home tab lists as JSON.
 * getInstance builds a new wrapper on every call, and each setter opens its own editor and writes
 * one key. The older setters write with commit, which writes synchronously, while the chat, guide
 * and home-mode setters use apply, which writes in the background. Each getter has its own default
 * for a key that was never written.
 */
package cn.lorlarix.sdk.app.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.SharedPrefsUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/** 保存一些信息 */
public class Preferences {
    private SharedPreferences prefs;

    private Preferences() {
        // For example, package "com.a" reads the file "com.a_base"; Sdk.app() must be available
        // before the first getInstance call.
        prefs = SharedPrefsUtil.getSharedPreferences(Sdk.app().getPackageName() + "_base");
    }

    public static Preferences getInstance() {
        // There is no shared instance; every caller gets a fresh wrapper over the same file.
        return new Preferences();
    }

    public void setApartFeedHeaderMsg(String apartId, String msg) {
        // The apartment id is appended to the key, so each id has its own message; a null id makes
        // the key end in "null".
        prefs.edit().putString("apart_feed_header_msg_" + apartId, msg).commit();
    }

    public String getApartFeedHeaderMsg(String apartId) {
        return prefs.getString("apart_feed_header_msg_" + apartId, "");
    }

    public void setChannelHeaderMsg(String apartId, String msg) {
        // This prefix differs from the apartment feed key, so the same id does not share a message
        // between the two.
        prefs.edit().putString("channel_header_msg_" + apartId, msg).commit();
    }

    public String getChannelHeaderMsg(String apartId) {
        return prefs.getString("channel_header_msg_" + apartId, "");
    }

    public void setMessageCount(int count) {
        prefs.edit().putInt("message_count", count).commit();
    }

    public int getMessageCount() {
        return prefs.getInt("message_count", 0);
    }

    public String getVersion() {
        return prefs.getString("version", "");
    }


    public void setVersion(String version) {
        prefs.edit().putString("version", version).commit();
    }

    public void setPushEnable(boolean enable) {
        prefs.edit().putBoolean("push_enable", enable).commit();
    }

    public boolean isPushEnable() {
        // Push counts as enabled until it has been explicitly set to false.
        return prefs.getBoolean("push_enable", true);
    }


    public void setStatisticWaitTime(long mill) {
        prefs.edit().putLong("statistic_wait_duration", mill).commit();
    }

    public long getStatisticWaitTime() {
        return prefs.getLong("statistic_wait_duration", 0);
    }



    public void setKeyboardHeight(int height) {
        // The key text is used exactly as written; renaming it would make stored heights read back
        // as 0.
        prefs.edit().putInt("keyboad_default_height", height).commit();
    }

    public int getKeyboardHeight() {
        return prefs.getInt("keyboad_default_height", 0);
    }

    public void setCreateFeedFirstTip(boolean show) {
        prefs.edit().putBoolean("create_feed_first_tip", show).commit();
    }

    public boolean getCreateFeedFirstTip() {
        return prefs.getBoolean("create_feed_first_tip", true);
    }

    public void setPostItemConfig(String json) {
        prefs.edit().putString("feed_tags", json).commit();
    }

    public void removePostItemConfig() {
        prefs.edit().remove("feed_tags").commit();
    }


    public void setHomeTabDiscovery(String[] values) {
        // Stored as JSON array text, for example ["a","b"].
        String json = JSONArray.toJSONString(values);
        prefs.edit().putString("home_tab_discovery", json).commit();
    }

    public String[] getHomeTabDiscovery() {
        String json = prefs.getString("home_tab_discovery", "");
        // Returns null both when the key was never set and when an empty string was stored, so
        // callers must check for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray array = JSON.parseArray(json);
        // The result keeps the stored order and length.
        String[] keys = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            keys[i] = array.getString(i);
        }
        return keys;
    }

    public void setHomeTabUserCenter(String[] values) {
        String json = JSONArray.toJSONString(values);
        prefs.edit().putString("home_tab_usercenter", json).commit();
    }

    public String[] getHomeTabUserCenter() {
        String json = prefs.getString("home_tab_usercenter", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray array = JSON.parseArray(json);
        String[] keys = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            keys[i] = array.getString(i);
        }
        return keys;
    }

    public void setChatIsFirstUseProfile(boolean flag) {
        // apply returns before the write reaches disk, unlike the commit-based setters above.
        prefs.edit().putBoolean("chat_is_first_use_profile2", flag).apply();
    }

    public boolean getChatIsFirstUseProfile() {
        return prefs.getBoolean("chat_is_first_use_profile2", true);
    }

    public void setChatIsFirstUseGroup(boolean flag) {
        prefs.edit().putBoolean("chat_is_first_use_group", flag).apply();
    }

    public boolean getChatIsFirstUseGroup() {
        return prefs.getBoolean("chat_is_first_use_group", true);
    }

    public void setHomeChannelStudy() {
        // These guide flags can only be set to true here; nothing in this class sets them back to
        // false.
        prefs.edit().putBoolean("2.4.0_home_channel_study", true).apply();
    }

    public boolean isHomeChannelStudy() {
        return prefs.getBoolean("2.4.0_home_channel_study", false);
    }

    public void setHomeFeedStudy() {
        prefs.edit().putBoolean("2.4.0_home_feed_study", true).apply();
    }

    public boolean isHomeFeedStudy() {
        return prefs.getBoolean("2.4.0_home_feed_study", false);
    }

    public void setChannelFeedMenu() {
        prefs.edit().putBoolean("2.4.0_Channel_feed_menu_study", true).apply();
    }

    public boolean isChannelFeedMenu() {
        return prefs.getBoolean("2.4.0_Channel_feed_menu_study", false);
    }

    public void setChannelChannelMenu() {
        prefs.edit().putBoolean("2.4.0_Channel_feed_channel_study", true).apply();
    }

    public boolean isChannelChannelMenu() {
        return prefs.getBoolean("2.4.0_Channel_feed_channel_study", false);
    }

    public void setHomeChannelMode(boolean isHomeChannelMode) {
        prefs.edit().putBoolean("home_channel_mode", isHomeChannelMode).apply();
    }

    public boolean isHomeFeedMode()  {
        // Reads "home_feed_mode" with a default of true; setHomeChannelMode writes a different
        // key, so it does not affect this value.
        return prefs.getBoolean("home_feed_mode", true);
    }

    public boolean isHomeChannelMode() {
        // Both home modes read true until a value is stored.
        return prefs.getBoolean("home_channel_mode", true);
    }

}
