/*
 * Passes the "phone" and "body" arguments to the user proxy's SMS call and then invokes the finish
 * callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.os.Bundle;

import cn.lorlarix.platform.user.proxy.UserProxy;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class SmsHybridAction extends HybridAction {

    @Override
    public void doAction(LorlarixURL url) {
        Bundle bundle = url.getQuery().getArgs();
        // No default is given, so either value is null when absent.
        String phoneNumber = bundle.getString("phone");
        String smsBody = bundle.getString("body");

        UserProxy.INSTANCE.smsUser(phoneNumber, smsBody);

        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }
}
