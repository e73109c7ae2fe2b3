/*
 * Keeps the logged-in user's profile, counters, community position, tokens and a few UI flags in
 * one SharedPreferences file, reached through a lazily created singleton. Each getter reads one
 * key and falls back to an empty string, zero, or true for the comment guide when the key is
 * absent. Each setter writes through a new editor and apply(), so the value is visible in memory
 * at once and reaches disk in the background. Login state is not stored as its own flag: it is
 * derived from the saved token being non-empty, so clear() also logs the user out.
 */
package cn.lorlarix.sdk.app.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.lorlarix.sdk.util.SharedPrefsUtil;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 登录用户的本地储存.
 */
public class LoginUserPrefs {
    /**
     * Opened once in the constructor and shared by every accessor; because all keys live in this
     * single file, clear() can wipe them together.
     */
    private SharedPreferences prefs;
    /**
     * Created on the first getInstance() call and never reset by this class, so clear() empties
     * the data but keeps this object.
     */
    private static LoginUserPrefs instance;

    /**
     * Private, so instances come only from getInstance(); the file name is a fixed string, so
     * every caller reads and writes the same data.
     */
    private LoginUserPrefs() {
        prefs = SharedPrefsUtil.getSharedPreferences("key_preferences_login_user");
    }

    /**
     * synchronized makes the null check and the construction one step, so two threads racing on
     * the first call still share one instance; later calls take the lock and just return the
     * field.
     */
    public static synchronized LoginUserPrefs getInstance() {
        if (instance == null) {
            instance = new LoginUserPrefs();
        }
        return instance;
    }

    /**
     * 是否已经登录过.
     */
    public static boolean isLogined() {
        // Any non-empty token counts as logged in, with no expiry or server check; after clear()
        // or setToken("") this returns false.
        return !TextUtils.isEmpty(getInstance().getToken());
    }

    /**
     * 清除数据.
     */
    public void clear() {
        // Removes every key in the file, including the login, chat and Weibo tokens, the guide
        // flag and the ad timestamp; afterwards every getter returns its default.
        prefs.edit().clear().apply();
    }

    /**
     * 获取用户ID.
     */
    public String getId() {
        // A missing key yields an empty string rather than null, as in the other string getters,
        // so callers can test with isEmpty().
        return prefs.getString("userId", "");
    }

    /**
     * 设置用户ID.
     */
    public void setId(String id) {
        prefs.edit().putString("userId", id).apply();
    }

    /**
     * 获取用户标签.
     */
    public String getTag() {
        return prefs.getString("user_tag", "");
    }

    /**
     * 设置用户标签.
     */
    public void setTag(String tag) {
        prefs.edit().putString("user_tag", tag).apply();
    }

    /**
     * 获取参与活动数.
     */
    public int getParticipateCount() {
        // Counters read 0 when never set, which cannot be told apart from a real count of zero.
        return prefs.getInt("participate_count", 0);
    }

    /**
     * 设置参与活动数.
     */
    public void setParticipateCount(int participateCount) {
        prefs.edit().putInt("participate_count", participateCount).apply();
    }

    /**
     * 获取活动数.
     */
    public int getPostsCount() {
        // The key string must stay the same in getter and setter; changing it would hide counts
        // already saved on devices.
        return prefs.getInt("postos_count", 0);
    }

    /**
     * 设置活动数.
     */
    public void setPostsCount(int postsCount) {
        prefs.edit().putInt("postos_count", postsCount).apply();
    }

    /**
     * 获取评论数.
     */
    public int getReplyCount() {
        return prefs.getInt("reply_count", 0);
    }

    /**
     * 设置评论数.
     */
    public void setReplyCount(int replyCount) {
        prefs.edit().putInt("reply_count", replyCount).apply();
    }

    /**
     * 获取登录用户TOKEN.
     */
    public String getToken() {
        return prefs.getString("user_token", "");
    }

    /**
     * 设置登录用户TOKEN.
     */
    public void setToken(String token) {
        // Storing a non-empty value here is what makes isLogined() return true; storing an empty
        // string logs the user out but leaves the profile fields in place.
        prefs.edit().putString("user_token", token).apply();
    }

    /**
     * 获取登录用户的 成员状态.
     */
    public String getStatus() {
        return prefs.getString("user_status", "");
    }

    /**
     * 设置登录用户的 成员状态.
     */
    public void setStatus(String status) {
        prefs.edit().putString("user_status", status).apply();
    }

    /**
     * 设置活动评论引导已显示过的状态.
     */
    public void setActivityCommentGuide() {
        // Writes false, not true: the flag means the guide is still to be shown. After this call
        // getActivityCommentGuide() returns false, and only clear() brings back the default.
        prefs.edit().putBoolean("activity_comment_guide", false).apply();
    }

    /**
     * Defaults to true, so a fresh or cleared file shows the guide; example: a new user reads
     * true, and after setActivityCommentGuide() reads false.
     */
    public boolean getActivityCommentGuide() {
        return prefs.getBoolean("activity_comment_guide", true);
    }

    /**
     * 获取登录用户的 当前小区Id.
     */
    public String getCommId() {
        return prefs.getString("user_comm_id", "");
    }

    public void setCommId(String id) {
        // The community id, latitude and longitude are written in three separate calls, so a read
        // between them can pair a new id with the old position.
        prefs.edit().putString("user_comm_id", id).apply();
    }

    /**
     * 获取登录用户的 当前小区位置.
     */
    public float getCommLat() {
        // Stored as a float, so coordinates keep about seven significant digits; 0 is returned
        // both when unset and for a real zero coordinate.
        return prefs.getFloat("user_comm_lat", 0);
    }

    public void setCommLat(float lat) {
        prefs.edit().putFloat("user_comm_lat", lat).apply();
    }

    /**
     * 获取登录用户的 当前小区位置.
     */
    public float getCommLon() {
        return prefs.getFloat("user_comm_lon", 0);
    }

    public void setCommLon(float lon) {
        prefs.edit().putFloat("user_comm_lon", lon).apply();
    }

    /**
     * 获取登录用户的 手机号码.
     */
    public String getPhoneNumber() {
        return prefs.getString("user_phone", "");
    }

    /**
     * 设置登录用户的 手机号码.
     */
    public void setPhoneNumber(String phone) {
        prefs.edit().putString("user_phone", phone).apply();
    }

    /**
     * 获取登录用户的昵称.
     */
    public String getNickName() {
        return prefs.getString("user_nick_name", "");
    }

    /**
     * 设置登录用户昵称.
     */
    public void setNickName(String nickName) {
        prefs.edit().putString("user_nick_name", nickName).apply();
    }

    /**
     * 获取登录用户的Logo.
     */
    public String getAvatarUrl() {
        return prefs.getString("user_avatar_url", "");
    }

    /**
     * 设置登录用户Logo.
     */
    public void setAvatarUrl(String avatarUrl) {
        prefs.edit().putString("user_avatar_url", avatarUrl).apply();
    }

    /**
     * 获取登录用户的性别.
     */
    public int getSex() {
        return prefs.getInt("user_sex", 0);
    }

    /**
     * 设置登录用户的性别.
     */
    public void setSex(int sex) {
        prefs.edit().putInt("user_sex", sex).apply();
    }

    /**
     * 获取登录用户的签名.
     */
    public String getSign() {
        return prefs.getString("user_sign", "");
    }

    /**
     * 设置登录用户的签名.
     */
    public void setSign(String sign) {
        prefs.edit().putString("user_sign", sign).apply();
    }

    /**
     * 获取登录用户的职业..
     */
    public String getProfession() {
        return prefs.getString("user_job", "");
    }

    /**
     * 设置登录用户的职业.
     */
    public void setProfession(String profession) {
        prefs.edit().putString("user_job", profession).apply();
    }

    /**
     * 获取登录用户的地址(居住地).
     */
    public String getAddress() {
        return prefs.getString("user_address", "");
    }

    /**
     * 设置登录用户的地址(居住地).
     */
    public void setAddress(String address) {
        prefs.edit().putString("user_address", address).apply();
    }

    /**
     * 获取登录用户的邮箱.
     */
    public String getEmail() {
        return prefs.getString("user_email", "");
    }

    /**
     * 设置登录用户的邮箱.
     */
    public void setEmail(String email) {
        prefs.edit().putString("user_email", email).apply();
    }

    /**
     * 获取登录用户的位置(原籍).
     */
    public String getZone() {
        return prefs.getString("zone", "");
    }

    /**
     * 设置登录用户的位置(原籍).
     */
    public void setZone(String zone) {
        prefs.edit().putString("zone", zone).apply();
    }

    /**
     * 获取登录用户的住址.
     */
    public String getHourse() {
        // Reads the key "home", which setHourse writes as well.
        return prefs.getString("home", "");
    }

    /**
     * 设置登录用户的住址.
     */
    public void setHourse(String hourse) {
        prefs.edit().putString("home", hourse).apply();
    }

    /**
     * 获取登录用户的工作室ID.
     */
    public String getStudioId() {
        return prefs.getString("user_studio_id", "");
    }

    /**
     * 设置登录用户的工作室ID.
     */
    public void setStudioId(String studioId) {
        prefs.edit().putString("user_studio_id", studioId).apply();
    }

    /**
     * 获取关注的工作室数量.
     */
    public int getAttStudioCount() {
        return prefs.getInt("att_studio_count", 0);
    }

    /**
     * 设置关注的工作室数量.
     */
    public void setAttStudioCount(int count) {
        prefs.edit().putInt("att_studio_count", count).apply();
    }

    /**
     * 获取加入的小组数量.
     */
    public int getJoinGroupCount() {
        return prefs.getInt("join_group_count", 0);
    }

    /**
     * 设置加入的小组数量.
     */
    public void setJoinGroupCount(int count) {
        prefs.edit().putInt("join_group_count", count).apply();
    }

    /**
     * 获取登录用户的工作室名称.
     */
    public String getStudioName() {
        return prefs.getString("user_studio_name", "");
    }

    /**
     * 设置登录用户的工作室名称.
     */
    public void setStudioName(String name) {
        prefs.edit().putString("user_studio_name", name).apply();
    }

    /**
     * 获取登录用户的工作室评分.
     */
    public String getStudioScore() {
        return prefs.getString("user_studio_score", "");
    }

    /**
     * 设置登录用户的工作室评分.
     */
    public void setStudioScore(String score) {
        prefs.edit().putString("user_studio_score", score).apply();
    }

    /**
     * 获取服务项目配置.
     */
    public String getStudioItemConfig() {
        // The config is kept as one string; this class does not parse it.
        return prefs.getString("studio_item_config", "");
    }

    /**
     * 设置服务项目配置.
     */
    public void setStudioItemConfig(String config) {
        prefs.edit().putString("studio_item_config", config).apply();
    }

    /**
     * 获取chat账号的token.
     */
    public String getChatToken() {
        return prefs.getString("key_chat_sp_token", "");
    }

    /**
     * 设置chat账号的token.
     */
    public void setChatToken(String token) {
        // Stored under its own key, apart from the login token, so isLogined() does not look at
        // it.
        prefs.edit().putString("key_chat_sp_token", token).apply();
    }

    /**
     * 获取分享在微博的access_token.
     */
    public Oauth2AccessToken getWeiboToken() {
        // Builds a new token object on each call and never returns null; when nothing was saved
        // the uid and token are empty and the expiry is 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("user_share_weibo_token_uid", ""));
        token.setToken(prefs.getString("user_share_weibo_token", ""));
        token.setExpiresTime(prefs.getLong("user_share_weibo_token_etime", 0));
        return token;
    }

    /**
     * 设置分享在微博的access_token.
     */
    public void setWeiboToken(Oauth2AccessToken token) {
        // A null argument does nothing, so the saved token stays in place; only clear() removes
        // it.
        if (token != null) {
            // All three keys go through one editor and one apply(), so they are committed together
            // rather than as three separate writes.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_share_weibo_token_uid", token.getUid());
            editor.putString("user_share_weibo_token", token.getToken());
            editor.putLong("user_share_weibo_token_etime", token.getExpiresTime());
            editor.apply();
        }
    }

    /**
     * The default 0 means a value that was never stored is smaller than any positive timestamp
     * passed to the setter.
     */
    public long getAdHomePopTimestamp() {
        return prefs.getLong("key_ad_home_pop", 0);
    }

    public void setAdHomePopTimestamp(long timestamp) {
        prefs.edit().putLong("key_ad_home_pop", timestamp).apply();
    }
}
