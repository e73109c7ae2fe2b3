/*
 * Turns the push_extra parcel of a received push into out params. The message id and a push_from
 * flag are always set, while push_extra itself is passed on only for the webview page or when a
 * login token is stored.
 */
package cn.lorlarix.platform.service.push;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

public class ConvertPushExtraTask extends PluginMsgTask {

    public ConvertPushExtraTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        Bundle inParams = msg.getInParams();
        PushExtras pushExtras = inParams.getParcelable("push_extra");
        String messageId = pushExtras.getMessageId();
        String pageName = pushExtras.getPageName();

        Bundle outParams = msg.getOutParams();
        outParams.putString("push_message_id", messageId);
        outParams.putBoolean("push_from", true);

        // pages other than webview need a logged-in user
        if (!"webview".equals(pageName)) {
            LoginUserPrefs preferences = LoginUserPrefs.getInstance();
            // Without a token the message is returned with the id and flag but no push_extra.
            if (TextUtils.isEmpty(preferences.getToken())) {
                return msg;
            }
        }

        outParams.putParcelable("push_extra", pushExtras);
        return getMsg();
    }
}
