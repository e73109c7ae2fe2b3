/*
 * Logs the user out locally. It turns off home-channel mode, removes the stored post config,
 * clears cookies, clears the login preferences and the group-member cache, and disconnects chat.
 * It also queues cancelling every notification. It then puts a blank UserInfo into the in-params
 * and calls SetUserInfoTask.doBackground, which writes that blank object's fields back into
 * LoginUserPrefs, so the inherited save must come last.
 */
package cn.lorlarix.platform.service.usercenter;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

/**
 * 清空用户信息
 */
public class ClearUserInfoTask extends SetUserInfoTask {

    public ClearUserInfoTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        // 首页清空
        Preferences prefer = Preferences.getInstance();
        prefer.setHomeChannelMode(false);
        // 发表 cache 清空
        prefer.removePostItemConfig();

        // 清除cookie
        Utils.cleanCookies();


        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        preferences.clear();
        //退出，清除群组成员列表缓存
        ChatMemberCache.getInstance().recycle();
        Bundle in = getMsg().getInParams();
        UserInfo info = new UserInfo();    // 新的对象
        // This replaces any caller-supplied "userInfo"; the parent reads this exact key, and
        // without it the parent would fail on a null and throw a TaskException.
        in.putParcelable("userInfo", info);

        ChatHelper.disConnect();

        //清空所有的通知
        Sdk.task().post(new Runnable() {
            @Override
            public void run() {
                NotificationManager notiManager = (NotificationManager) Sdk.app().getSystemService(Context.NOTIFICATION_SERVICE);
                notiManager.cancelAll();
            }
        });
        return super.doBackground();
    }
}
